/*
 * Exposes the values of an ArrayMap as a Collection whose reads and removals go straight to the
 * map, so changes show in both. Removal methods find entries by value and delete the whole
 * key-value pair; add and addAll always throw.
 */
package com.quavadex.launcher;

import java.util.Collection;
import java.util.Iterator;

/**
 * Live view of the values of an {@link ArrayMap}. Adding elements is not supported.
 */
public final class KeySetView implements Collection {
    public final ArrayMap backing;
    @Override
    public int size() {
        return this.backing.size();
    }

    @Override
    public Object[] toArray(final Object[] a) {
        return this.backing.toArray(1, a);
    }

    public KeySetView(final ArrayMap backing) {
        this.backing = backing;
    }

    @Override
    public boolean remove(final Object o) {
        final ArrayMap backing = this.backing;
        // Only one matching entry is removed, even if the value occurs several times.
        final int index = backing.indexOfValue(o);
        if (index >= 0) {
            backing.removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public boolean retainAll(Collection iterator) {
        final ArrayMap backing = this.backing;
        int size = backing.size();
        int n = 0;
        boolean b = false;
        while (n < size) {
            if (!iterator.contains(backing.valueAt(n))) {
                // After removeAt the later entries shift down one slot, so n and size step back to
                // re-check the same index. Retaining only c from [a, b, c] removes a, then finds b
                // at index 0 and removes it too.
                backing.removeAt(n);
                --n;
                --size;
                b = true;
            }
            ++n;
        }
        return b;
    }

    @Override
    public boolean add(final Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(final Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(final Object o) {
        return this.backing.indexOfValue(o) >= 0;
    }

    @Override
    public boolean removeAll(Collection iterator) {
        final ArrayMap backing = this.backing;
        int size = backing.size();
        int n = 0;
        boolean b = false;
        while (n < size) {
            if (iterator.contains(backing.valueAt(n))) {
                // Same index step-back as in retainAll.
                backing.removeAt(n);
                --n;
                --size;
                b = true;
            }
            ++n;
        }
        return b;
    }

    @Override
    public boolean containsAll(final Collection collection) {
        // An empty argument yields true.
        for (final Object next : collection) {
            if (!this.contains(next)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object[] toArray() {
        // Copies the values into a new array, so later map changes do not affect it.
        final ArrayMap backing = this.backing;
        final int size = backing.size();
        final Object[] array = new Object[size];
        for (int i = 0; i < size; ++i) {
            array[i] = backing.valueAt(i);
        }
        return array;
    }

    @Override
    public Iterator iterator() {
        return new ElementIterator(this.backing, 1);
    }

    @Override
    public void clear() {
        // Clears the whole backing map, keys included.
        this.backing.clear();
    }
}
