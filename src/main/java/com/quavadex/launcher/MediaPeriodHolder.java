/*
 * Stands in for a media period before the real one exists, then forwards calls to it.
 * preparePeriod creates the inner period from mediaSourceFactory, and prepare stores the callback.
 * Whichever of the two runs second starts the inner prepare, so they may come in either order.
 * Prepared and loading callbacks from the inner period are re-sent with this holder as their
 * source. A pending seek position, when set, replaces the start position for preparation and for
 * the first track selection.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

public final class MediaPeriodHolder implements MediaPeriodHandle, MediaPeriodCallback {
    public final MediaPeriodId mediaPeriodId;
    public final long startPositionUs;
    public final Allocator allocator;

    /**
     * Holds -9223372036854775807L when no seek is pending; every method tests for that exact value
     * as the unset marker.
     */
    public long pendingSeekUs;
    /**
     * Must be set before preparePeriod, which calls createPeriod on it.
     */
    public BaseSource mediaSourceFactory;
    public MediaPeriodCallback callback;
    /**
     * Null until preparePeriod runs. isLoading, continueLoading, prepare and
     * maybeThrowPrepareError handle null; the other forwarding methods dereference it directly.
     */
    public MediaPeriodHandle period;

    public MediaPeriodHolder(MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs) {
        this.mediaPeriodId = mediaPeriodId;
        this.allocator = allocator;
        this.startPositionUs = startPositionUs;
        this.pendingSeekUs = -9223372036854775807L;
    }

    @Override
    public final long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        long pendingSeek = this.pendingSeekUs;
        // The pending seek replaces positionUs only when the caller asks for the original start.
        // Example: with start 0 and pending 5000000, a call with 0 selects at 5000000, while a
        // call with 2000000 keeps 2000000. Either way the pending seek is then cleared, so it
        // applies once.
        if (pendingSeek != -9223372036854775807L && positionUs == this.startPositionUs) {
            positionUs = pendingSeek;
        }

        this.pendingSeekUs = -9223372036854775807L;
        MediaPeriodHandle period = this.period;
        return period.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
    }

    @Override
    public final boolean isLoading() {
        SequenceableLoader period = this.period;
        return period != null && period.isLoading();
    }

    @Override
    public final boolean continueLoading(LoadingInfo loadingInfo) {
        SequenceableLoader period = this.period;
        return period != null && period.continueLoading(loadingInfo);
    }

    @Override
    public final void onContinueLoadingRequested(SequenceableLoader source) {
        MediaPeriodCallback callback = this.callback;
        // The inner period passed as source is ignored, so listeners see this holder instead.
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public final void onPrepared(MediaPeriodHandle source) {
        MediaPeriodCallback callback = this.callback;
        callback.onPrepared(this);
    }

    @Override
    public final long getNextLoadPositionUs() {
        SequenceableLoader period = this.period;
        return period.getNextLoadPositionUs();
    }

    @Override
    public final long getBufferedPositionUs() {
        MediaPeriodHandle period = this.period;
        return period.getBufferedPositionUs();
    }

    @Override
    public final void prepare(MediaPeriodCallback callback, long positionUs) {
        this.callback = callback;
        MediaPeriodHandle period = this.period;
        if (period != null) {
            // Prepares at the pending seek when one is set, otherwise at startPositionUs.
            long preparePositionUs = this.pendingSeekUs;
            if (preparePositionUs == -9223372036854775807L) {
                preparePositionUs = this.startPositionUs;
            }

            period.prepare(this, preparePositionUs);
        }

    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        MediaPeriodHandle period = this.period;
        return period.getTrackGroups();
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        MediaPeriodHandle period = this.period;
        return period.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public final long getLoadedPositionUs() {
        MediaPeriodHandle period = this.period;
        return period.getLoadedPositionUs();
    }

    public final void preparePeriod(MediaPeriodId id) {
        long pendingSeek = this.pendingSeekUs;
        long preparePositionUs;
        if (pendingSeek != -9223372036854775807L) {
            preparePositionUs = pendingSeek;
        } else {
            preparePositionUs = this.startPositionUs;
        }

        BaseSource source = this.mediaSourceFactory;
        MediaPeriodHandle period = source.createPeriod(id, this.allocator, preparePositionUs);
        this.period = period;
        // Without a stored callback, preparation waits until prepare runs. pendingSeekUs stays set
        // here and is cleared only by selectTracks.
        if (this.callback != null) {
            period.prepare(this, preparePositionUs);
        }

    }

    @Override
    public final void maybeThrowPrepareError() {
        MediaPeriodHandle period = this.period;
        // Before the period exists, errors come from the source; with neither set, nothing is
        // thrown.
        if (period != null) {
            period.maybeThrowPrepareError();
        } else {
            BaseSource source = this.mediaSourceFactory;
            if (source != null) {
                source.maybeThrowError();
            }
        }

    }

    @Override
    public final long seekToUs(long positionUs) {
        MediaPeriodHandle period = this.period;
        return period.seekToUs(positionUs);
    }

    @Override
    public final void discardBuffer(long positionUs) {
        MediaPeriodHandle period = this.period;
        period.discardBuffer(positionUs);
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        SequenceableLoader period = this.period;
        period.reevaluateBuffer(positionUs);
    }
}
