package com.quavadex.launcher;

import java.util.Arrays;

/**
 * Base of the immutable collection builders: elements are appended to contents, which grows as
 * needed. forceCopy is set once contents has been handed to a built collection, so the next
 * append copies it instead of changing that collection.
 */
public abstract class ArrayBuilder {
    public Object[] contents;
    public int size;
    public boolean forceCopy;

    public ArrayBuilder(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("initialCapacity cannot be negative but was: " + initialCapacity);
        }
        this.contents = new Object[initialCapacity];
        this.size = 0;
    }

    public abstract ArrayBuilder add(Object element);

    /** Appends element, growing (or un-sharing) contents first when needed. */
    public final void addElement(Object element) {
        int minCapacity = this.size + 1;
        if (this.contents.length < minCapacity) {
            int newCapacity = this.contents.length + (this.contents.length >> 1) + 1;
            if (newCapacity < minCapacity) {
                newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
            }
            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE;
            }
            this.contents = Arrays.copyOf(this.contents, newCapacity);
            this.forceCopy = false;
        } else if (this.forceCopy) {
            this.contents = this.contents.clone();
            this.forceCopy = false;
        }
        this.contents[this.size++] = element;
    }
}
