/*
 * An immutable set holding one non-null element. Membership, hashing, iteration and array copying
 * all work directly on that single element.
 */
package com.quavadex.launcher;

import java.util.NoSuchElementException;

/**
 * The immutable set of exactly one (non-null) element.
 */
public final class SingleElementSet extends ImmutableSet {
    public final Object element;

    public SingleElementSet(Object element) {
        // Rejecting null here lets contains and hashCode call the element's methods without
        // checks.
        if (element == null) {
            throw new NullPointerException();
        }
        this.element = element;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public boolean contains(Object target) {
        // A null target gives false through equals.
        return element.equals(target);
    }

    @Override
    public ReadOnlyIterator iterator() {
        // Each call builds a fresh iterator with its own done flag, so iterations do not share
        // state.
        return new ReadOnlyIterator() {
            private boolean done;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public Object next() {
                if (done) {
                    throw new NoSuchElementException();
                }
                done = true;
                return element;
            }
        };
    }

    @Override
    public RatingHolder createAsList() {
        return RatingHolder.asImmutableList(1, new Object[]{element});
    }

    @Override
    public int copyIntoArray(int offset, Object[] destination) {
        // There is no bounds check, so the caller must leave room at offset. Writing at 3 returns
        // 4, the next free index.
        destination[offset] = element;
        return offset + 1;
    }

    @Override
    public int hashCode() {
        // This matches the Set rule that the hash is the sum of the element hashes.
        return element.hashCode();
    }

    @Override
    public String toString() {
        return "[" + element + ']';
    }
}
