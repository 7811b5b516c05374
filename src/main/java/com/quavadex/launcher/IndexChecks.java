package com.quavadex.launcher;

import com.google.common.base.Preconditions;

/**
 * Index checks with the usual exceptions: an element index within [0, size), a position range
 * within [0, size], a start index within [0, length].
 */
public final class IndexChecks {

    private IndexChecks() {
    }

    /** Fails unless 0 <= index <= length. */
    public static void checkBounds(int index, int length) {
        if (index < 0 || index > length) {
            throw new IndexOutOfBoundsException("index: " + index + ", length: " + length);
        }
    }

    public static int checkElementIndex(int index, int size) {
        return Preconditions.checkElementIndex(index, size);
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        Preconditions.checkPositionIndexes(start, end, size);
    }
}
