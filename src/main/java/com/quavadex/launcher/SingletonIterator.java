/*
 * Yields its single value once, even when that value is null; afterwards hasNext is false and next
 * throws NoSuchElementException.
 */
package com.quavadex.launcher;

import java.util.NoSuchElementException;

public final class SingletonIterator extends ReadOnlyIterator {
    public final Object value;
    public boolean consumed;

    public SingletonIterator(Object obj) {
        this.value = obj;
    }

    @Override
    public final Object next() {
        if (this.consumed) {
            throw new NoSuchElementException();
        }
        this.consumed = true;
        return this.value;
    }

    @Override
    public final boolean hasNext() {
        return !this.consumed;
    }
}
