/*
 * Base class for lists that can only be read. A subclass supplies count() and the get(int) that
 * List requires, and size() reports count(). iterator, listIterator and subList return ReadOnly
 * helper objects built over this list. Every index-based mutator throws
 * UnsupportedOperationException. equals and hashCode follow the java.util.List contract, so these
 * lists compare equal to any List with equal elements in the same order.
 */
package com.quavadex.launcher;

import java.util.AbstractCollection;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList extends AbstractCollection implements List {

    /** The number of elements. */
    public abstract int count();

    @Override
    public final int size() {
        // size() is final, so subclasses change the size only through count().
        return count();
    }

    // region Modification Operations
    /**
     * @throws UnsupportedOperationException always
     */
    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * @throws UnsupportedOperationException always
     */
    @Override
    public final boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * @throws UnsupportedOperationException always
     */
    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * @throws UnsupportedOperationException always
     */
    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
    // endregion

    // region Iteration Operations
    @Override
    public int indexOf(Object element) {
        // Scans from the front and returns the first matching index, or -1 when nothing matches.
        int index = 0;
        Iterator it = iterator();
        while (it.hasNext()) {
            if (RuntimeChecks.areEqual(it.next(), element))
                return index;
            index++;
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object element) {
        // Starts the iterator after the last element so previous() walks backwards.
        ListIterator iterator = listIterator(size());
        while (iterator.hasPrevious())
            if (RuntimeChecks.areEqual(iterator.previous(), element))
                return iterator.nextIndex();
        return -1;
    }

    @Override
    public Iterator iterator() {
        return new ReadOnlyIterator(0, this);
    }

    @Override
    public final ListIterator listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return new ReadOnlySubList(this, fromIndex, toIndex);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this)
            return true;
        // Any List can be equal, not only another ReadOnlyList.
        if (!(other instanceof List))
            return false;
        Collection<?> otherCollection = (Collection) other;
        final int size = size();
        // Checking sizes first lets the loop call e2.next() without asking hasNext.
        if (size != otherCollection.size())
            return false;
        final Iterator e1 = iterator();
        final Iterator e2 = ((Iterable<?>) other).iterator();
        while (e1.hasNext()) {
            if (!RuntimeChecks.areEqual(e1.next(), e2.next()))
                return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Iterator it = iterator();
        int hashCode = 1;
        while (it.hasNext()) {
            Object element = it.next();
            // Same formula as List.hashCode; [1, 2] of Integers gives (31*1+1)*31+2 = 994.
            hashCode = 31 * hashCode + (element != null ? element.hashCode() : 0);
        }
        return hashCode;
    }
    // endregion
}
