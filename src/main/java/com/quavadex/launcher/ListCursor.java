/*
 * Read-only ListIterator whose cursor sits between elements: index is the position next() returns,
 * and previous() returns the element before it. Each call reads the list live, so changes to the
 * list show through.
 */
package com.quavadex.launcher;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A read-only cursor over a list, moving forwards or backwards from a start index.
 */
public final class ListCursor implements ListIterator {
    public final List list;
    public int index;

    public ListCursor(List list, int index) {
        this.list = list;
        this.index = index;
    }

    @Override
    public boolean hasNext() {
        return index < list.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Post-increment returns list[index] and then moves past it; for example, index 2 returns
        // element 2 and leaves the cursor at 3.
        return list.get(index++);
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Pre-decrement moves back first, so next() followed by previous() returns the same
        // element.
        return list.get(--index);
    }

    @Override
    public int nextIndex() {
        return index;
    }

    @Override
    public int previousIndex() {
        return index - 1;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
