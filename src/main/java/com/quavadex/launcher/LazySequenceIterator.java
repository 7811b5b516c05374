/*
 * Iterates over a sequence that is produced on demand. The first value comes from the source Task,
 * and each later value comes from applying the owner function to the previous one. The first null
 * ends the sequence.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LazySequenceIterator implements Iterator, Marker3 {
    public Object nextValue;
    public final KindedIterable source;
    // -2: not started, -1: value consumed, 0: exhausted, 1: value ready
    public int state;

    public LazySequenceIterator(KindedIterable kindedIterable) {
        this.source = kindedIterable;
        this.state = -2;
    }

    public final void computeNext() {
        int i = this.state;
        KindedIterable kindedIterable = this.source;
        // State -2 means nothing has been produced yet, so the Task supplies the seed. After that,
        // the previous value is the function's input. A null from either source ends iteration, so
        // null can never be an element.
        Object value = i == -2 ? ((Task) kindedIterable.source).execute() : ((UnaryFunction) kindedIterable.owner).invoke(this.nextValue);
        this.nextValue = value;
        this.state = value == null ? 0 : 1;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // Only an unstarted or consumed state triggers work, so repeated hasNext calls compute at
        // most one new value.
        if (this.state < 0) {
            computeNext();
        }
        return this.state == 1;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (this.state < 0) {
            computeNext();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        Object obj = this.nextValue;
        // Marking the value as consumed makes the next call derive the following value from it.
        this.state = -1;
        return obj;
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
