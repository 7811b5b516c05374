package com.quavadex.launcher;

/**
 * Extractor output whose stream starts startOffset bytes into the input; seek positions are
 * shifted by that offset.
 */
public final class OffsetExtractorOutput {
    public final long startOffset;

    public OffsetExtractorOutput(long startOffset) {
        this.startOffset = startOffset;
    }
}
