/*
 * Exposes the values of a HashMapStorage as a live collection. Reads, clears and removals go
 * straight to the map, while adds are rejected because a bare value carries no key.
 */
package com.quavadex.launcher;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final class MapValuesView extends AbstractCollection implements Collection, kotlin.jvm.internal.markers.KMutableCollection {
    public final HashMapStorage map;

    public MapValuesView(HashMapStorage hashMapStorage) {
        this.map = hashMapStorage;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final void clear() {
        this.map.clear();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean contains(Object obj) {
        return this.map.containsValue(obj);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new ArrayMapIterator(this.map, 2);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object obj) {
        HashMapStorage hashMapStorage = this.map;
        // Mutability is checked before the lookup, so a read-only map rejects the call even when
        // the value is absent.
        hashMapStorage.checkMutability();
        int iValueIndexOf = hashMapStorage.valueIndexOf(obj);
        if (iValueIndexOf < 0) {
            return false;
        }
        // Only the entry found by valueIndexOf is removed; other entries holding an equal value
        // stay.
        hashMapStorage.removeAt(iValueIndexOf);
        return true;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean removeAll(Collection collection) {
        // AbstractCollection removes through the iterator only on a match, so checking first makes
        // a read-only map fail even when nothing would match.
        this.map.checkMutability();
        return super.removeAll(collection);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean retainAll(Collection collection) {
        this.map.checkMutability();
        return super.retainAll(collection);
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        // Reads the map's size field directly instead of counting.
        return this.map.size;
    }
}
