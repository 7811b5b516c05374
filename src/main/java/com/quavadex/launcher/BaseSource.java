/*
 * Abstract base for a media source shared by several callers, each identified by a ResultCallback.
 * prepareSource registers a caller, binds the source to that caller's Looper and starts
 * preparation once. refreshSource stores each new Timeline and reports it to every registered
 * caller. enable and disable track which callers are active, running onEnabled on the first add
 * and onDisabled on the last removal. releaseSource unregisters a caller; for the last caller it
 * also clears state and calls releaseSourceInternal.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSource {
    public Looper looper;
    public Timeline timeline;
    public SessionId mediaInfo;
    /**
     * Callers that called prepareSource and have not released yet; list order decides the
     * notification order in refreshSource.
     */
    public final ArrayList sourceListeners = new ArrayList(1);
    /**
     * Active callers; being a set, enabling the same callback twice counts once.
     */
    public final HashSet enabledListeners = new HashSet(1);
    public final ListenerDispatcher eventDispatcher = new ListenerDispatcher(new CopyOnWriteArrayList(), 0, null);
    public final ListenerDispatcher drmEventDispatcher = new ListenerDispatcher(new CopyOnWriteArrayList(), 0, null);

    public abstract MediaPeriodHandle createPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long position);

    public abstract Ad getMediaItem();

    public abstract void maybeThrowError();

    public abstract void prepareSourceInternal(SourceListener sourceListener);

    public abstract void releasePeriod(MediaPeriodHandle mediaPeriodHandle);

    public abstract void setSourceInfo(Ad mediaItem);

    public abstract void releaseSourceInternal();

    public final void removeDrmEventListener(DrmSessionEventListener eventDispatcher) {
        Iterator it = this.drmEventDispatcher.listeners.iterator();
        while (it.hasNext()) {
            DrmEventHolder drmEventHolder = (DrmEventHolder) it.next();
            // Matches by identity, so every holder wrapping this exact listener is removed while
            // an equal but distinct listener stays.
            if (drmEventHolder.listener == eventDispatcher) {
                this.drmEventDispatcher.listeners.remove(drmEventHolder);
            }
        }
    }

    public final void removeEventListener(MediaSourceEventListener mediaSourceEventListener) {
        Iterator it = this.eventDispatcher.listeners.iterator();
        while (it.hasNext()) {
            HandlerHolder handlerHolder = (HandlerHolder) it.next();
            if (handlerHolder.callback == mediaSourceEventListener) {
                this.eventDispatcher.listeners.remove(handlerHolder);
            }
        }
    }

    public void onDisabled() {
    }

    public void onEnabled() {
    }

    public final void disable(ResultCallback resultCallback) {
        HashSet hashSet = this.enabledListeners;
        boolean wasEmpty = hashSet.isEmpty();
        hashSet.remove(resultCallback);
        // onDisabled runs only when this call emptied a set that was not empty. Disabling an
        // unknown callback, or one of several, does nothing more.
        if (wasEmpty || !hashSet.isEmpty()) {
            return;
        }
        onDisabled();
    }

    public final void enable(ResultCallback resultCallback) {
        Looper currentLooper = looper;
        // Calling getClass() on a null looper throws NullPointerException, so enable needs a prior
        // prepareSource.
        currentLooper.getClass();
        HashSet hashSet = this.enabledListeners;
        boolean wasEmpty = hashSet.isEmpty();
        hashSet.add(resultCallback);
        if (wasEmpty) {
            onEnabled();
        }
    }

    public Timeline getInitialTimeline() {
        return null;
    }

    public boolean canUpdateMediaItem() {
        return true;
    }

    public final void prepareSource(ResultCallback resultCallback, SourceListener mediaSourceListener, SessionId sessionId) {
        Looper currentLooper = Looper.myLooper();
        Looper looper = this.looper;
        // The check passed to k7.f is whether the source is unbound or already bound to the
        // calling thread's Looper.
        k7.f(looper == null || looper == currentLooper);
        this.mediaInfo = sessionId;
        Timeline timeline = this.timeline;
        this.sourceListeners.add(resultCallback);
        // The first caller binds the looper and counts as enabled without onEnabled being called,
        // then starts preparation. A later caller gets the stored timeline at once if one exists;
        // otherwise it waits for the next refreshSource.
        if (this.looper == null) {
            this.looper = currentLooper;
            this.enabledListeners.add(resultCallback);
            prepareSourceInternal(mediaSourceListener);
        } else if (timeline != null) {
            enable(resultCallback);
            resultCallback.onResult(this, timeline);
        }
    }

    public final void refreshSource(Timeline timeline) {
        this.timeline = timeline;
        ArrayList listeners = this.sourceListeners;
        // The size is read once before the loop, so a callback added during this loop is not
        // notified in this pass.
        int size = listeners.size();
        int i = 0;
        while (i < size) {
            Object listener = listeners.get(i);
            i++;
            ((ResultCallback) listener).onResult(this, timeline);
        }
    }

    public final void releaseSource(ResultCallback resultCallback) {
        ArrayList arrayList = this.sourceListeners;
        arrayList.remove(resultCallback);
        // Other callers remain, so this one is only disabled. The last release resets looper,
        // timeline and session and lets the subclass release.
        if (!arrayList.isEmpty()) {
            disable(resultCallback);
            return;
        }
        this.looper = null;
        this.timeline = null;
        this.mediaInfo = null;
        this.enabledListeners.clear();
        releaseSourceInternal();
    }
}
