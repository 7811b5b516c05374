/*
 * Presents a backing list as a sequential list whose iterator wraps the backing list's iterator,
 * while the transformer is kept for that wrapper. Size, emptiness and range removal go straight to
 * the backing list, so changes through this view also change the backing list.
 */
package com.quavadex.launcher;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public final class TransformingList extends AbstractSequentialList implements Serializable {

    public final List backing;

    public final Transformer transformer;

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override // java.util.AbstractList, java.util.AbstractSequentialList, java.util.List
    public final ListIterator listIterator(int index) {
        // Iteration starts at the same index in the backing list.
        return new WrappingListIterator(this, this.backing.listIterator(index), 1);
    }

    @Override // java.util.AbstractList
    public final void removeRange(int fromIndex, int toIndex) {
        // Clearing a subList view removes that range from the backing list itself.
        this.backing.subList(fromIndex, toIndex).clear();
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        return this.backing.size();
    }

    public TransformingList(List backing, Transformer transformer) {
        // A null backing list fails here; the transformer is not checked.
        Objects.requireNonNull(backing);
        this.backing = backing;
        this.transformer = transformer;
    }
}
