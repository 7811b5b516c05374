package com.quavadex.launcher;

/**
 * Ring buffer of long values. The capacity is a power of two and mask (capacity - 1) wraps the
 * head and tail indices.
 */
public final class LongQueue {
    public final int kind;
    public int headIndex;
    public int tailIndex;
    public long[] values;
    public int mask;

    public LongQueue(int kind) {
        this.kind = kind;
    }
}
