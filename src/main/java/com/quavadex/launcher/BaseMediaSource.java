package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * A source made of child sources. Children are prepared, enabled, disabled and released along with
 * this source; each child's timeline comes back through notifyPrepared with the id it was
 * prepared under.
 */
public abstract class BaseMediaSource extends BaseSource {
    public final HashMap<Object, Map.Entry<BaseSource, ResultCallback>> childSources = new HashMap<>();
    public SourceListener sourceListener;
    public Handler eventHandler;

    /** Called once when this source is prepared; keeps the listener for the children. */
    public void prepareSource(SourceListener listener) {
        this.sourceListener = listener;
        this.eventHandler = Util3.createHandler(null);
    }

    @Override
    public final void prepareSourceInternal(SourceListener listener) {
        prepareSource(listener);
    }

    /** The timeline known before preparation, or null. */
    public Timeline getTimeline() {
        return null;
    }

    @Override
    public Timeline getInitialTimeline() {
        return getTimeline();
    }

    public abstract Ad getMediaInfo();

    @Override
    public Ad getMediaItem() {
        return getMediaInfo();
    }

    public boolean isSingleWindow() {
        return true;
    }

    @Override
    public boolean canUpdateMediaItem() {
        return isSingleWindow();
    }

    /** Replaces the media item this source plays. */
    public abstract void updateMediaItem(Ad mediaItem);

    @Override
    public void setSourceInfo(Ad mediaItem) {
        updateMediaItem(mediaItem);
    }

    /** Called with a child's new timeline; id is the one the child was prepared under. */
    public abstract void notifyPrepared(Object id, BaseSource source, Timeline timeline);

    /** Turns a child's period id into this source's period id, or null when it has none. */
    public MediaPeriodId adjustPeriodId(Object id, MediaPeriodId mediaPeriodId) {
        return mediaPeriodId;
    }

    public int adjustWindowIndex(int windowIndex, Object id) {
        return windowIndex;
    }

    public long adjustPositionUs(long positionUs, Object id) {
        return positionUs;
    }

    /** Prepares child under id; its timelines are passed to notifyPrepared. */
    public final void prepareChildSource(Object id, BaseSource child) {
        if (childSources.containsKey(id)) {
            throw new IllegalStateException("Child source already prepared: " + id);
        }
        ResultCallback caller = (source, timeline) -> notifyPrepared(id, source, timeline);
        childSources.put(id, new java.util.AbstractMap.SimpleImmutableEntry<>(child, caller));
        child.prepareSource(caller, sourceListener, mediaInfo);
        if (enabledListeners.isEmpty()) {
            child.disable(caller);
        }
    }

    @Override
    public void maybeThrowError() {
        for (Map.Entry<BaseSource, ResultCallback> child : childSources.values()) {
            child.getKey().maybeThrowError();
        }
    }

    @Override
    public void onEnabled() {
        for (Map.Entry<BaseSource, ResultCallback> child : childSources.values()) {
            child.getKey().enable(child.getValue());
        }
    }

    @Override
    public void onDisabled() {
        for (Map.Entry<BaseSource, ResultCallback> child : childSources.values()) {
            child.getKey().disable(child.getValue());
        }
    }

    /** Releases every child source. */
    public void releaseSource() {
        for (Map.Entry<BaseSource, ResultCallback> child : childSources.values()) {
            child.getKey().releaseSource(child.getValue());
        }
        childSources.clear();
    }

    @Override
    public final void releaseSourceInternal() {
        releaseSource();
    }
}
