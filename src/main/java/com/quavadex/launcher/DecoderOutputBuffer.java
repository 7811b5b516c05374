package com.quavadex.launcher;

/**
 * A buffer a decoder fills with one decoded unit. flags carries buffer flags (4 marks end of
 * stream); a skipped buffer was decoded only to keep the decoder in step and is not shown.
 */
public abstract class DecoderOutputBuffer {
    public long timeUs;
    public int flags;
    public boolean skipped;

    public final void addFlag(int flag) {
        flags |= flag;
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /** Clears the buffer so it can be filled again. */
    public void clear() {
        flags = 0;
        timeUs = 0L;
        skipped = false;
    }

    /** Hands the buffer back to the decoder that owns it. */
    public abstract void release();
}
