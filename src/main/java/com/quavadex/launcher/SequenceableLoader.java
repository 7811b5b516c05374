package com.quavadex.launcher;

import androidx.media3.exoplayer.LoadingInfo;

/**
 * Something that loads media data in sequence and can be asked to load more. Positions are in
 * microseconds; Long.MIN_VALUE means loading has finished.
 */
public interface SequenceableLoader {
    boolean isLoading();

    /** Asks to load more; returns whether loading went on. */
    boolean continueLoading(LoadingInfo loadingInfo);

    long getBufferedPositionUs();

    long getNextLoadPositionUs();

    /** Lets the loader discard buffered data it no longer needs ahead of positionUs. */
    void reevaluateBuffer(long positionUs);
}
