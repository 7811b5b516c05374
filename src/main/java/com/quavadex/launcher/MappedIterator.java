package com.quavadex.launcher;

import kotlin.sequences.Sequence;
import java.util.Iterator;

/**
 * Iterates a sequence (the KindedIterable's source) and yields each element passed through the
 * KindedIterable's owner function. Read-only.
 */
public final class MappedIterator implements Iterator {
    public final Iterator iterator;
    public final UnaryFunction transformer;

    public MappedIterator(KindedIterable mapped) {
        this.iterator = ((Sequence) mapped.source).iterator();
        this.transformer = (UnaryFunction) mapped.owner;
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.transformer.invoke(this.iterator.next());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
