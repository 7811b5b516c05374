package com.quavadex.launcher;

import java.io.IOException;

/**
 * Finds where to read next while seeking in a paged stream, and offers the stream's seek map.
 */
public interface Seeker {
    /**
     * Returns the position to read from next, or -1 when the seek is done. A value of -2 or less
     * means the seek finished at granule -(value + 2).
     */
    long read(ExtractorSource input) throws IOException;

    /** The seek map for the stream, or null when it cannot be seeked. */
    SeekMap createSeekMap();

    /** Starts a seek to the given granule position. */
    void startSeek(long targetGranule);
}
