package com.quavadex.launcher;

import java.util.Arrays;

/**
 * Base of the immutable-list builders: the elements collected so far in a growing array.
 * Once built, the array may be shared with the built list, so the next append copies it first.
 */
public abstract class AbstractBuffer {
    public Object[] elements;
    public int size;
    /** Set by build(): the array is shared and must be copied before the next change. */
    public boolean built;

    public AbstractBuffer(int initialCapacity) {
        this.elements = new Object[Math.max(initialCapacity, 1)];
    }

    /** Adds one element (never null). */
    public abstract AbstractBuffer add(Object element);

    public final void append(Object element) {
        if (element == null) {
            throw new NullPointerException("at index " + size);
        }
        if (size == elements.length) {
            elements = Arrays.copyOf(elements, Math.max(elements.length * 2, size + 1));
            built = false;
        } else if (built) {
            elements = elements.clone();
            built = false;
        }
        elements[size++] = element;
    }
}
