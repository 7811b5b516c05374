/*
 * Immutable long timestamp and int index pair, whose constructor takes the index first.
 */
package com.quavadex.launcher;

public final class TimestampedIndex {
    public final long timestamp;
    public final int index;

    public TimestampedIndex(int index, long timestamp) {
        this.timestamp = timestamp;
        this.index = index;
    }
}
