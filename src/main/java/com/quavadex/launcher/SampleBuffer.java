package com.quavadex.launcher;

/**
 * A DecoderInputBuffer with an extra time field.
 */
public final class SampleBuffer extends DecoderInputBuffer {

    /**
     * Starts at 0; the constructor leaves it for the caller to set.
     */
    public long timeUs;

    public SampleBuffer(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }
}
