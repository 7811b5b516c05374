package com.quavadex.launcher;

/**
 * A source bytes are read from in order.
 */
public interface ByteSource {
    /**
     * Reads length bytes into target at offset. Returns false only when allowEndOfInput is true and
     * the input ended before the first byte.
     */
    boolean readBytes(byte[] target, int offset, int length, boolean allowEndOfInput);
}
