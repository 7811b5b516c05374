package com.quavadex.launcher;

/**
 * Wraps a byte array and length
 */
public final class ByteBlock {
    public final byte[] data;
    public final int length;

    /**
     * Stores the array reference as given, and length is kept separately rather than taken from
     * data.length.
     */
    public ByteBlock(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }
}
