/*
 * Holds a type code, an encrypted flag and a byte array, kept by reference without copying.
 */
package com.quavadex.launcher;

public final class DataBlock {
    public final int type;
    public final byte[] data;
    public final boolean encrypted;

    public DataBlock(int type, boolean encrypted, byte[] data) {
        this.type = type;
        this.data = data;
        this.encrypted = encrypted;
    }
}
