/*
 * Reports size 0, so AbstractList's equals, hashCode and iterator treat it as empty and never call
 * get.
 */
package com.quavadex.launcher;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The shared immutable empty list. It equals every other empty list.
 */
@SuppressWarnings("rawtypes")
public final class EmptyList extends AbstractList implements RandomAccess, Serializable {
    public static final EmptyList INSTANCE = new EmptyList();
    public static final EmptyList instance = INSTANCE;

    private EmptyList() {
    }

    @Override
    public Object get(int index) {
        // Every index is out of range, 0 included; get(0) throws with "at index 0."
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + '.');
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public String toString() {
        return "[]";
    }

    /**
     * Deserialization returns the shared INSTANCE instead of a second copy.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
