/*
 * A list iterator that wraps the backing list's iterator and passes each element it hands out
 * through the owner's transformer. Position, index and removal all go straight to the backing
 * iterator, so this view and the backing list stay in step. Only reads and removal work: set and
 * add always throw UnsupportedOperationException.
 */
package com.quavadex.launcher;

import java.util.ListIterator;

/**
 * List iterator over a backing list iterator that hands out each element passed through the
 * TransformingList's transformer. Removal goes to the backing list; set and add are unsupported.
 */
public final class WrappingListIterator implements ListIterator {
    public final TransformingList owner;
    public final ListIterator backingIterator;
    public final int kind;

    public WrappingListIterator(TransformingList owner, ListIterator backingIterator, int kind) {
        this.owner = owner;
        this.backingIterator = backingIterator;
        this.kind = kind;
    }

    /**
     * The transformer is applied again on every visit and nothing is cached. Stepping next,
     * previous, next over one element therefore calls it three times.
     */
    public final Object transform(Object from) {
        return this.owner.transformer.apply(from);
    }

    @Override
    public final boolean hasNext() {
        return this.backingIterator.hasNext();
    }

    @Override
    public final Object next() {
        return transform(this.backingIterator.next());
    }

    @Override
    public final boolean hasPrevious() {
        return this.backingIterator.hasPrevious();
    }

    @Override
    public final Object previous() {
        return transform(this.backingIterator.previous());
    }

    @Override
    public final int nextIndex() {
        // Indexes are the backing iterator's own, so they match positions in the backing list. For
        // example, it is 0 before the first next.
        return this.backingIterator.nextIndex();
    }

    @Override
    public final int previousIndex() {
        return this.backingIterator.previousIndex();
    }

    @Override
    public final void remove() {
        // Removes the element that next or previous last returned, through the backing iterator.
        // That iterator's own rules decide what happens when nothing was returned yet.
        this.backingIterator.remove();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException("not supported");
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException("not supported");
    }
}
