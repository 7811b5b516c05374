package com.quavadex.launcher;

/**
 * A DecoderInputBuffer with an extra time field: the offset of the sample's subsamples.
 */
public final class SampleBuffer extends DecoderInputBuffer {

    /**
     * Starts at 0; the constructor leaves it for the caller to set.
     */
    public long subsampleOffsetUs;

    public SampleBuffer(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }
}
