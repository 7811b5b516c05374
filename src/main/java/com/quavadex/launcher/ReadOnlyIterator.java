package com.quavadex.launcher;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterator that never removes. Created with a list it walks that list by index from the given
 * start; subclasses (no list) supply hasNext and next themselves.
 */
public class ReadOnlyIterator implements Iterator {
    public final List list;
    public int index;

    public ReadOnlyIterator() {
        this.list = null;
    }

    public ReadOnlyIterator(int index, List list) {
        this.index = index;
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.list.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return this.list.get(this.index++);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
