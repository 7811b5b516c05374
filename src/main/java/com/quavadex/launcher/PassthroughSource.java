package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

/**
 * Base class for media sources that wrap a single {@linkplain #delegate delegate source}.
 *
 * <p>
 * Implementations override {@link #onPrepare(Timeline)} to handle the
 * delegate's timeline.
 * </p>
 */
public abstract class PassthroughSource extends BaseMediaSource {

    public final BaseSource delegate;

    /**
     * Constructs an instance.
     *
     * @param delegate the source being wrapped.
     */
    public PassthroughSource(BaseSource delegate) {
        this.delegate = delegate;
    }

    /**
     * Prepares the delegate source.
     */
    public void refresh() {
        notifyDelegate();
    }

    /**
     * Called with the timeline reported by the delegate source.
     *
     * @param timeline the media's information.
     */
    public abstract void onPrepare(Timeline timeline);

    @Override
    public final void prepareSource(SourceListener listener) {
        // Listener and handler are set before refresh() so they already exist while the delegate
        // is being prepared.
        this.sourceListener = listener;
        eventHandler = Util3.createHandler(null);
        refresh();
    }

    @Override
    public void updateMediaItem(Ad mediaItem) {
        // The new media item is handed to the delegate rather than kept by this source.
        delegate.setSourceInfo(mediaItem);
    }

    @Override
    public final Timeline getTimeline() {
        return delegate.getInitialTimeline();
    }

    @Override
    public final Ad getMediaInfo() {
        return delegate.getMediaItem();
    }

    @Override
    public final boolean isSingleWindow() {
        return delegate.canUpdateMediaItem();
    }

    @Override
    public final void notifyPrepared(Object id, BaseSource ignored, Timeline timeline) {
        // The id and source arguments are ignored; only the timeline reaches onPrepare.
        onPrepare(timeline);
    }

    @Override
    public final MediaPeriodId adjustPeriodId(Object id, MediaPeriodId mediaPeriodId) {
        // Routed through adjustWindow, which returns the id unchanged unless a subclass overrides
        // it.
        return adjustWindow(mediaPeriodId);
    }

    /**
     * Window indices and positions pass through unchanged; this wrapper never remaps the
     * delegate's windows or times.
     */
    @Override
    public final int adjustWindowIndex(int windowIndex, Object id) {
        return windowIndex;
    }

    @Override
    public final long adjustPositionUs(long positionUs, Object id) {
        return positionUs;
    }

    /**
     * <p>
     * Subclasses can override this method to modify the
     * passed {@link MediaPeriodId MediaPeriodId}.
     * </p>
     *
     * @param mediaPeriodId the {@link MediaPeriodId
     *                  MediaPeriodId}.
     * @return the adjusted {@link MediaPeriodId
     *          MediaPeriodId}.
     */
    public MediaPeriodId adjustWindow(MediaPeriodId mediaPeriodId) {
        return mediaPeriodId;
    }

    /** Prepares the delegate as a child source. */
    public final void notifyDelegate() {
        prepareChildSource(null, delegate);
    }
}
