package com.quavadex.launcher;

/**
 * An output buffer holding the subtitle decoded from one input. offsetUs is the time the cue times
 * are relative to.
 */
public final class ByteOutputBuffer extends DecoderOutputBuffer {
    public final BufferSource owner;
    public DecodedSubtitle decoded;
    public long offsetUs;

    public ByteOutputBuffer(BufferSource owner) {
        this.owner = owner;
    }

    @Override
    public void clear() {
        super.clear();
        decoded = null;
        offsetUs = 0L;
    }

    @Override
    public void release() {
        owner.releaseOutputBuffer(this);
    }
}
