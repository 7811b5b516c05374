package com.quavadex.launcher;

/**
 * Growth rule of the immutable-collection builders' arrays.
 */
public final class CollectionBuilder {

    private CollectionBuilder() {
    }

    /** A capacity of at least minCapacity: 1.5 times the old one plus one, or more when needed. */
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        if (minCapacity < 0) {
            throw new IllegalArgumentException("cannot store more than MAX_VALUE elements");
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        if (newCapacity < 0) {
            newCapacity = Integer.MAX_VALUE;
        }
        return newCapacity;
    }
}
