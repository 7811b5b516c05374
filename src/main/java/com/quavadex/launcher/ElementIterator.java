/*
 * Walks an ArrayMap by position, returning keys when kind is 0 and values otherwise, and can
 * remove the entry it last returned. The end bound is the map size captured at construction,
 * lowered by one on each removal here. Changes to the map made any other way during iteration are
 * therefore not tracked.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Index-based iterator over an {@link ArrayMap}: kind 0 yields keys, other kinds yield values.
 * remove() deletes the entry at the last returned index.
 */
public final class ElementIterator implements Iterator {
    public int kind;
    public ArrayMap source;
    public int size;
    public int position;
    public boolean canRemove;

    public ElementIterator(ArrayMap source, int kind) {
        this(source.size());
        this.kind = kind;
        this.source = source;
    }

    public ElementIterator(int size) {
        this.size = size;
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object result;
        switch (kind) {
            case 0: result = source.keyAt(position); break;
            default: result = source.valueAt(position); break;
        }
        position++;
        canRemove = true;
        return result;
    }

    @Override
    public final void remove() {
        if (!canRemove) {
            Unreachable.throwIllegalState();
            return;
        }
        // Steps back to the entry just returned, so the entry that removeAt shifts into its place
        // comes next. For example, after next() returned index 2, position goes from 3 to 2 and
        // size from 5 to 4.
        position--;
        switch (kind) {
            case 0:
            case 1:
                source.removeAt(position);
                break;
            default:
                source.removeAt(position);
                break;
        }
        size--;
        // Clearing the flag allows only one removal per call to next().
        canRemove = false;
    }
}
