package com.quavadex.launcher;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Read-only list over every other slot of an array: element i is array[2i + offset]. Offset 0
 * gives the keys of an alternating key/value array, offset 1 its values.
 */
public final class ImmutableSlotList extends AbstractList implements RandomAccess {
    public final Object[] array;
    public final int offset;
    public final int size;

    public ImmutableSlotList(Object[] array, int offset, int size) {
        this.array = array;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        return array[2 * index + offset];
    }

    @Override
    public int size() {
        return size;
    }
}
