package com.quavadex.launcher;

/**
 * A stream of samples of one track: whether a sample can be read now, reading the next one into a
 * buffer (-4 when a sample was read) and skipping ahead.
 */
public interface SampleProvider {
    boolean isReady();

    int readData(SelectionManager formatHolder, SampleBuffer buffer, int flags);

    void maybeThrowError();

    /** Skips samples before positionUs; returns how many were skipped. */
    int skipData(long positionUs);
}
