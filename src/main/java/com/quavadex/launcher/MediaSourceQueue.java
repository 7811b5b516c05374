/*
 * Keeps an ordered playlist of media source entries and builds the combined timeline from it. Each
 * entry stores the index of its first window; add and remove keep these indices current by
 * shifting later entries, and buildTimeline recomputes them from scratch. Once started is set, new
 * entries are prepared at once with a caller and an event relay. Removal only marks an entry, and
 * its source is released when it also owns no periods, so releasePeriod and removeMediaSources
 * both go through maybeReleaseHolder.
 */
package com.quavadex.launcher;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;

public final class MediaSourceQueue {
    /**
     * Playlist entries in order; each entry's count is the index of its first window in the
     * combined timeline.
     */
    public final ArrayList holders;
    public final PlaybackController host;
    public boolean started;
    public final SessionId playerId;
    public final HandlerWrapper listenerSet;
    public final PlayerInternal playbackContext;
    public ShuffleState shuffleOrder;
    /**
     * Maps each created period, by identity, to the entry that owns it.
     */
    public final IdentityHashMap periodHolders;
    public final HashMap holdersById;
    /**
     * Entries added while no periods existed, swept by releaseUnusedHolders once they have no
     * periods.
     */
    public final HashSet pendingRelease;
    public SourceListener mediaTransferListener;
    public final HashMap callbacksByHolder;

    public MediaSourceQueue(PlayerInternal playerInternal, PlaybackController playbackController, HandlerWrapper taskHandler, SessionId sessionId) {
        this.playerId = sessionId;
        this.playbackContext = playerInternal;
        this.shuffleOrder = new ShuffleState();
        this.periodHolders = new IdentityHashMap();
        this.holdersById = new HashMap();
        this.holders = new ArrayList();
        this.host = playbackController;
        this.listenerSet = taskHandler;
        this.callbacksByHolder = new HashMap();
        this.pendingRelease = new HashSet();
    }

    /**
     * Inserts the entries starting at index i, gives each one an offset taken from its
     * predecessor, and shifts later entries. Example: inserting an entry with 3 windows at index
     * 1, after an entry at count 0 with 2 windows, sets its count to 2 and moves each later entry
     * up by 3.
     */
    public final Timeline addMediaSources(int i, ArrayList arrayList, ShuffleState shuffleOrder) {
        if (!arrayList.isEmpty()) {
            this.shuffleOrder = shuffleOrder;
            for (int i2 = i; i2 < arrayList.size() + i; i2++) {
                ManagedItem item = (ManagedItem) arrayList.get(i2 - i);
                if (i2 > 0) {
                    ManagedItem item2 = (ManagedItem) this.holders.get(i2 - 1);
                    item.count = item2.session.timeline.timeline.getWindowCount() + item2.count;
                    item.flag = false;
                    item.items.clear();
                } else {
                    item.count = 0;
                    item.flag = false;
                    item.items.clear();
                }
                int o = item.session.timeline.timeline.getWindowCount();
                for (int i3 = i2; i3 < this.holders.size(); i3++) {
                    ((ManagedItem) this.holders.get(i3)).count += o;
                }
                this.holders.add(i2, item);
                this.holdersById.put(item.lock, item);
                if (this.started) {
                    prepareHolder(item);
                    // With no periods in use the entry waits in pendingRelease; otherwise its
                    // source is disabled at once through its stored caller.
                    if (this.periodHolders.isEmpty()) {
                        this.pendingRelease.add(item);
                    } else {
                        SourceAndListener callback = (SourceAndListener) this.callbacksByHolder.get(item);
                        if (callback != null) {
                            callback.source.disable(callback.caller);
                        }
                    }
                }
            }
        }
        return buildTimeline();
    }

    /**
     * Recomputes each offset as a running sum of window counts, so entries with 2, 3 and 1 windows
     * get 0, 2 and 5.
     */
    public final Timeline buildTimeline() {
        if (this.holders.isEmpty()) {
            return Timeline.EMPTY;
        }
        int i = 0;
        for (int i2 = 0; i2 < this.holders.size(); i2++) {
            ManagedItem item = (ManagedItem) this.holders.get(i2);
            item.count = i;
            i += item.session.timeline.timeline.getWindowCount();
        }
        return new PlaylistTimeline(this.holders, this.shuffleOrder);
    }

    /**
     * Disables and drops each pending entry that has no periods left; entries that still hold
     * periods stay pending.
     */
    public final void releaseUnusedHolders() {
        Iterator it = this.pendingRelease.iterator();
        while (it.hasNext()) {
            ManagedItem item = (ManagedItem) it.next();
            if (item.items.isEmpty()) {
                SourceAndListener callback = (SourceAndListener) this.callbacksByHolder.get(item);
                if (callback != null) {
                    callback.source.disable(callback.caller);
                }
                it.remove();
            }
        }
    }

    public final void maybeReleaseHolder(ManagedItem item) {
        // Releases only entries already removed from the playlist that own no periods, and
        // detaches the listeners added in prepareHolder; getClass throws if the entry was never
        // prepared.
        if (item.flag && item.items.isEmpty()) {
            SourceAndListener callback = (SourceAndListener) this.callbacksByHolder.remove(item);
            callback.getClass();
            TimelineAdjustingSource source = callback.source;
            MediaSourceEventRelay listener = callback.listener;
            source.releaseSource(callback.caller);
            source.removeEventListener(listener);
            source.removeDrmEventListener(listener);
            this.pendingRelease.remove(item);
        }
    }

    /**
     * Stores a caller and an event relay for the entry, registers the relay with the source's
     * event and DRM dispatchers, using a handler on this thread's looper or on the main looper
     * when there is none, and then prepares the source.
     */
    public final void prepareHolder(ManagedItem item) {
        TimelineAdjustingSource source = item.session;
        SourceCaller sourceListener = new SourceCaller(this);
        MediaSourceEventRelay eventListener = new MediaSourceEventRelay(this, item);
        SourceAndListener listenerAndCaller = new SourceAndListener(source, sourceListener, eventListener);
        callbacksByHolder.put(item, listenerAndCaller);
        int i = BuildVersion.sdkInt;
        Looper myLooper = Looper.myLooper();
        if (myLooper == null) {
            myLooper = Looper.getMainLooper();
        }
        Handler handler = new Handler(myLooper, null);
        source.getClass();
        ListenerDispatcher dispatcher = source.eventDispatcher;
        dispatcher.getClass();
        HandlerHolder handlerHolder = new HandlerHolder();
        handlerHolder.handler = handler;
        handlerHolder.callback = eventListener;
        dispatcher.listeners.add(handlerHolder);
        Looper myLooper2 = Looper.myLooper();
        if (myLooper2 == null) {
            myLooper2 = Looper.getMainLooper();
        }
        new Handler(myLooper2, null);
        ListenerDispatcher drmDispatcher = source.drmEventDispatcher;
        drmDispatcher.getClass();
        DrmEventHolder drmHolder = new DrmEventHolder();
        drmHolder.listener = eventListener;
        drmDispatcher.listeners.add(drmHolder);
        source.prepareSource(sourceListener, this.mediaTransferListener, this.playerId);
    }

    public final void releasePeriod(MediaPeriodHandle mediaPeriodHandle) {
        ManagedItem item = (ManagedItem) this.periodHolders.remove(mediaPeriodHandle);
        // Throws NullPointerException when the handle was not recorded in periodHolders.
        item.getClass();
        item.session.releasePeriod(mediaPeriodHandle);
        item.items.remove(((MediaPeriodHolder) mediaPeriodHandle).mediaPeriodId);
        if (!this.periodHolders.isEmpty()) {
            releaseUnusedHolders();
        }
        maybeReleaseHolder(item);
    }

    /**
     * Removes entries from i inclusive to i2 exclusive, walking backwards so the lower indices
     * stay valid, and pulls later offsets down by each removed window count.
     */
    public final void removeMediaSources(int i, int i2) {
        for (int i3 = i2 - 1; i3 >= i; i3--) {
            ManagedItem item = (ManagedItem) this.holders.remove(i3);
            this.holdersById.remove(item.lock);
            int i4 = -item.session.timeline.timeline.getWindowCount();
            for (int i5 = i3; i5 < this.holders.size(); i5++) {
                ((ManagedItem) this.holders.get(i5)).count += i4;
            }
            item.flag = true;
            if (this.started) {
                maybeReleaseHolder(item);
            }
        }
    }
}
