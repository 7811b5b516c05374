package com.quavadex.launcher;

import java.util.NoSuchElementException;

/**
 * Iterates the entries of an alternating key/value array (key i at 2i, value at 2i + 1) as
 * read-only map entries.
 */
public final class UnmodifiableIterator extends ReadOnlyIterator {
    private final Object[] alternatingKeysAndValues;
    private final int size;
    private int position;

    public UnmodifiableIterator(Object[] alternatingKeysAndValues, int size) {
        this.alternatingKeysAndValues = alternatingKeysAndValues;
        this.size = size;
    }

    @Override
    public boolean hasNext() {
        return position < size;
    }

    @Override
    public Object next() {
        if (position >= size) {
            throw new NoSuchElementException();
        }
        int slot = 2 * position++;
        return new ImmutableEntry(alternatingKeysAndValues[slot], alternatingKeysAndValues[slot + 1]);
    }
}
