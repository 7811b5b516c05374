/*
 * Read-only window over a list: fromIndex and size are fixed at construction, and get shifts each
 * index by fromIndex before reading the backing list, so element changes in that list show
 * through.
 */
package com.quavadex.launcher;

import java.util.List;

/**
 * Read-only view of list elements [fromIndex, toIndex); reads go through to the list.
 */
public final class ReadOnlySubList extends ReadOnlyList {
    public final List list;
    public final int fromIndex;
    public final int size;

    public ReadOnlySubList(List list, int fromIndex, int toIndex) {
        int listSize = list.size();
        if (fromIndex < 0 || toIndex > listSize) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + listSize);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
        this.list = list;
        this.fromIndex = fromIndex;
        // Example: a 5-element list with fromIndex 1 and toIndex 4 gives size 3, and get(0) reads
        // element 1.
        this.size = toIndex - fromIndex;
    }

    @Override
    public final Object get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + this.size);
        }
        return this.list.get(this.fromIndex + index);
    }

    @Override
    public final int count() {
        return this.size;
    }
}
