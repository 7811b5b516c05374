package com.quavadex.launcher;

import androidx.media3.exoplayer.SeekParameters;

public interface MediaPeriodHandle extends SequenceableLoader {
    /**
     * Extends SequenceableLoader. Every position passed or returned here is a long carrying the Us
     * suffix.
     */
    long selectTracks(TrackSelection[] selections, boolean[] retainFlags, SampleStream[] streams, boolean[] resetFlags, long positionUs);

    public long getBufferedPositionUs();
    public TrackGroupArray getTrackGroups();
    public void prepare(MediaPeriodCallback callback, long positionUs);

    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekOptions);
    /** A position to continue from after a discontinuity, or -9223372036854775807 when none. */
    public long getLoadedPositionUs();
    public void maybeThrowPrepareError();
    public long seekToUs(long positionUs);
    public void discardBuffer(long positionUs);
}
