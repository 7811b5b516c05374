/*
 * Growable byte buffer that collects appended data only while writing is set, keeping the used
 * length in size.
 */
package com.quavadex.launcher;

import java.util.Arrays;

public final class NalUnitBuffer {
    public static final byte[] START_CODE = new byte[]{0, 0, 1};
    public byte[] buffer;
    public int count;
    public int size;
    public boolean writing;

    /**
     * Copies data[offset, limit) to the end of the buffer; the buffer must be non-null while
     * writing is true.
     */
    public final void append(byte[] data, int offset, int limit) {
        if (!this.writing) {
            return;
        }
        int length = limit - offset;
        byte[] current = this.buffer;
        int capacity = current.length;
        int required = this.size + length;
        if (capacity < required) {
            // Grows to twice the needed size; for example, capacity 100, size 90 and a 20-byte
            // append give required 110 and a new capacity of 220.
            this.buffer = Arrays.copyOf(current, required * 2);
        }
        System.arraycopy(data, offset, this.buffer, this.size, length);
        this.size += length;
    }
}
