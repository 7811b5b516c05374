package com.quavadex.launcher;

/**
 * The owner of output buffers: a released buffer goes back to it for reuse.
 */
public interface BufferSource {
    void releaseOutputBuffer(DecoderOutputBuffer buffer);
}
