package com.quavadex.launcher;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.PositionHolder;

import java.io.IOException;

/**
 * Reads one container format from an input and writes its tracks and samples to an
 * ExtractorOutput. read returns 0 to continue, 1 after setting a seek position, -1 at the end.
 */
public interface Extractor {
    /** Whether the input starts like this extractor's format; peeks only. */
    boolean sniff(ExtractorInput input) throws IOException;

    void init(ExtractorOutput output);

    int read(ExtractorInput input, PositionHolder positionHolder) throws IOException;

    /** Restarts reading at byte position for the media time timeUs. */
    void seek(long position, long timeUs);

    void release();
}
