/*
 * Lazily filters a Kotlin sequence through a predicate, pulling source elements only when hasNext
 * or next needs one. A three-value state records whether the next match is unknown, found or
 * absent, so repeated hasNext calls never skip elements.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a sequence (the KindedIterable's source) keeping only the elements for which the
 * KindedIterable's owner function returns true. Read-only.
 */
public final class SequenceIterator implements Iterator {
    private final Iterator iterator;
    private final UnaryFunction predicate;
    private Object nextItem;
    // -1: not computed, 0: done, 1: nextItem ready
    private int state = -1;

    public SequenceIterator(KindedIterable filtered) {
        this.iterator = ((kotlin.sequences.Sequence) filtered.source).iterator();
        this.predicate = (UnaryFunction) filtered.owner;
    }

    /**
     * This scans forward until the predicate returns Boolean.TRUE; a null or non-Boolean result
     * counts as a rejection. For the source 1, 2, 3 with an odd test, the second scan consumes 2,
     * rejects it and stops at 3.
     */
    private void calcNext() {
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (Boolean.TRUE.equals(predicate.invoke(item))) {
                nextItem = item;
                state = 1;
                return;
            }
        }
        state = 0;
    }

    @Override
    public boolean hasNext() {
        // Only an unknown state triggers a scan, so calling hasNext twice consumes no extra
        // elements.
        if (state == -1) {
            calcNext();
        }
        return state == 1;
    }

    @Override
    public Object next() {
        if (state == -1) {
            calcNext();
        }
        // Once the source is exhausted the state stays 0, so every later next throws.
        if (state == 0) {
            throw new NoSuchElementException();
        }
        Object result = nextItem;
        // Dropping the reference and resetting to -1 makes the following call scan for a fresh
        // match.
        nextItem = null;
        state = -1;
        return result;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
