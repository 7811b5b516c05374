/*
 * Iterates read-only in one of two modes chosen by kind: indexing through an array, or reading
 * from a source iterator while counting down a quota copied from LimitedIterable.limit. remove
 * always throws.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Read-only iterator with two forms: over the elements of an array (kind 1), or over the first
 * LimitedIterable.limit elements of its source sequence (kind 0).
 */
public final class ArrayIterator implements Iterator, kotlin.jvm.internal.markers.KMappedMarker {
    public final int kind;
    public final Object[] array;
    /**
     * Array mode: the next slot to read, equal to the array length once the array is used up.
     */
    public int index;
    /**
     * Sequence mode: how many more elements may be returned. hasNext stops at zero even when the
     * source has more, so limit 2 over five items yields two.
     */
    public int left;
    public final Iterator iterator;

    public ArrayIterator(int kind, Object[] array) {
        this.kind = kind;
        this.array = array;
        this.iterator = null;
    }

    public ArrayIterator(LimitedIterable sequence) {
        this.kind = 0;
        this.array = null;
        this.left = sequence.limit;
        this.iterator = sequence.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        if (this.kind == 0) {
            return this.left > 0 && this.iterator.hasNext();
        }
        return this.index < this.array.length;
    }

    @Override
    public final Object next() {
        if (this.kind == 0) {
            if (this.left == 0) {
                throw new NoSuchElementException();
            }
            this.left--;
            return this.iterator.next();
        }
        try {
            return this.array[this.index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the increment so index stays at the array length and every later next keeps
            // throwing instead of drifting further past the end.
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
