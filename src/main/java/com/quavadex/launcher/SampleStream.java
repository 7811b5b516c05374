package com.quavadex.launcher;

/**
 * The samples of one track of a media period, read by a renderer. read fills formatHolder (-5,
 * a new format) or buffer (-4, a sample or the end of stream), or returns -3 when nothing is
 * available yet.
 */
public interface SampleStream {
    int read(SelectionManager formatHolder, DecoderInputBuffer buffer, int readFlags);
}
