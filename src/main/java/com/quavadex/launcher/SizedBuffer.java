package com.quavadex.launcher;

/**
 * An input buffer of subtitle data. offsetUs is added to the times of the cues decoded from it;
 * Long.MAX_VALUE means none was set and the buffer's own time applies.
 */
public final class SizedBuffer extends DecoderInputBuffer {
    public long offsetUs = Long.MAX_VALUE;

    public SizedBuffer(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }

    @Override
    public void clear() {
        super.clear();
        offsetUs = Long.MAX_VALUE;
    }
}
