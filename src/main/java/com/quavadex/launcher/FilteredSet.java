/*
 * A live view of a backing Set limited to the elements a predicate accepts. Reads iterate the
 * backing set and skip rejected elements, and writes go through to it. Adds refuse elements the
 * predicate rejects, and removals target only accepted elements. Size, emptiness and containment
 * are recomputed by scanning on each call, so they take time linear in the backing set and track
 * changes made to it directly.
 */
package com.quavadex.launcher;

import com.google.common.base.Predicate;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

public class FilteredSet extends AbstractCollection implements Set {

    public final Set unfiltered;
    public final Predicate predicate;

    public FilteredSet(Set set, Predicate predicate) {
        this.unfiltered = set;
        this.predicate = predicate;
    }

    /**
     * Throws IllegalArgumentException for an element the predicate refuses, so the view cannot
     * gain a member it would then hide.
     */
    public final boolean add(Object obj) {
        if (this.predicate.apply(obj)) {
            return this.unfiltered.add(obj);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Checks every element before adding any, so a batch with one rejected element leaves the
     * backing set unchanged.
     */
    public final boolean addAll(Collection collection) {
        for (Object element : collection) {
            if (!this.predicate.apply(element)) {
                throw new IllegalArgumentException();
            }
        }
        return this.unfiltered.addAll(collection);
    }

    // Removes only the elements that pass the filter; random-access lists are compacted in place.
    public final void clear() {
        Collection collection = this.unfiltered;
        if (!(collection instanceof RandomAccess) || !(collection instanceof List)) {
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                if (this.predicate.apply(it.next())) {
                    it.remove();
                }
            }
            return;
        }
        List list = (List) collection;
        Predicate predicate = this.predicate;
        // i reads every position and i2 is the write slot for the next kept element, so kept
        // elements slide left and keep their order. For example, in [a, B, c] with only B
        // accepted, a stays at 0, c moves to 1, and then the tail from 2 is cleared.
        int i = 0;
        int i2 = 0;
        while (i < list.size()) {
            Object obj = list.get(i);
            if (!predicate.apply(obj)) {
                if (i > i2) {
                    try {
                        list.set(i2, obj);
                    } catch (UnsupportedOperationException e) {
                        // If the list refuses set, the remaining work, from write slot i2 and read
                        // slot i, is handed to StreamUtils.filterInPlace.
                        StreamUtils.filterInPlace(list, predicate, i2, i);
                        return;
                    } catch (IllegalArgumentException e) {
                        StreamUtils.filterInPlace(list, predicate, i2, i);
                        return;
                    }
                }
                i2++;
            }
            i++;
        }
        // Past i2 there are only moved copies and accepted elements, so one range clear finishes
        // the job.
        list.subList(i2, list.size()).clear();
    }

    public final boolean contains(Object obj) {
        Collection collection = this.unfiltered;
        collection.getClass();
        boolean found = false;
        try {
            // A backing set that throws ClassCastException or NullPointerException for an
            // unsupported argument is treated as not containing it.
            found = collection.contains(obj);
        } catch (ClassCastException ignored) {
        } catch (NullPointerException ignored) {
        }
        // An element present in the backing set is still absent from the view if the predicate
        // rejects it.
        return found ? this.predicate.apply(obj) : false;
    }

    public final boolean containsAll(Collection collection) {
        for (Object element : collection) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    public final boolean equals(Object obj) {
        // Equality and hashing are delegated to StreamUtils helpers and given this view rather
        // than the backing set.
        return StreamUtils.setEquals(this, obj);
    }

    public final int hashCode() {
        return StreamUtils.setHashCode(this);
    }

    // Empty when no element of the backing set passes the filter.
    public final boolean isEmpty() {
        Iterator it = this.unfiltered.iterator();
        Predicate predicate = this.predicate;
        if (predicate == null) {
            throw new NullPointerException("predicate");
        }
        while (it.hasNext()) {
            if (predicate.apply(it.next())) {
                return false;
            }
        }
        return true;
    }

    public final Iterator iterator() {
        // Guava's Iterators.filter returns a lazy, unmodifiable iterator that skips rejected
        // elements as it advances.
        return com.google.common.collect.Iterators.filter(this.unfiltered.iterator(), this.predicate);
    }

    public final boolean remove(Object obj) {
        // Removes only when the element is in the view, so a rejected element in the backing set
        // is left alone.
        return contains(obj) && this.unfiltered.remove(obj);
    }

    public final boolean removeAll(Collection collection) {
        Iterator it = this.unfiltered.iterator();
        boolean changed = false;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            // Removal goes through the backing iterator, so the backing set must support
            // Iterator.remove.
            if (this.predicate.apply(next) && collection.contains(next)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    public final boolean retainAll(Collection collection) {
        Iterator it = this.unfiltered.iterator();
        boolean changed = false;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            // Rejected elements are kept even when they are missing from collection, because they
            // lie outside the view.
            if (this.predicate.apply(next) && !collection.contains(next)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    public final int size() {
        Iterator it = this.unfiltered.iterator();
        int i = 0;
        while (it.hasNext()) {
            // Counts with a full scan on each call. For example, backing {1, 2, 3} with an
            // even-number predicate gives 1.
            if (this.predicate.apply(it.next())) {
                i++;
            }
        }
        return i;
    }

    public final Object[] toArray() {
        // Copies the filtered elements into a fresh list first, so the array holds only accepted
        // elements in iteration order.
        return ObjectUtils.newArrayList(iterator()).toArray();
    }

    public final Object[] toArray(Object[] objArr) {
        return ObjectUtils.newArrayList(iterator()).toArray(objArr);
    }
}
