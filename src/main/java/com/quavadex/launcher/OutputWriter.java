package com.quavadex.launcher;

import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

/**
 * Turns the data chunk of a WAV stream into samples of one output track.
 */
public interface OutputWriter {
    /** Starts over at the given presentation time, dropping buffered bytes. */
    void reset(long timeUs);

    /** Sets up the track and seek map for data between dataStartPosition and dataEndPosition. */
    void init(int dataStartPosition, long dataEndPosition);

    /**
     * Consumes up to bytesLeft bytes of sample data; returns true once bytesLeft is used up or
     * the input has ended.
     */
    boolean writeSamples(ExtractorInput input, long bytesLeft) throws IOException;
}
