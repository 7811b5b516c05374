package com.quavadex.launcher;

/**
 * Seeks within paged input: the next read position for an input (-1 when none is needed) and the
 * seek map for the stream.
 */
public interface PageSeeker {
    long getDataSize(InputReader input);

    SeekMap getSeekMap();

    boolean isSeekable();
}
