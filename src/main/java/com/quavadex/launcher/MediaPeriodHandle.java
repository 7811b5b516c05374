package com.quavadex.launcher;

public interface MediaPeriodHandle extends BufferedLoader {
    /**
     * Extends BufferedLoader. Every position passed or returned here is a long carrying the Us
     * suffix.
     */
    long selectTracks(TrackSelectionItem[] selections, boolean[] retainFlags, StreamSlot[] streams, boolean[] resetFlags, long positionUs);

    public long getBufferedPositionUs();
    public TrackGroupList getTrackGroups();
    public void prepare(PrepareCallback callback, long positionUs);

    public long getAdjustedSeekPositionUs(long positionUs, SeekOptions seekOptions);
    public void maybeThrowPrepareError();
    public long seekToUs(long positionUs);
    public void discardBuffer(long positionUs);
}
