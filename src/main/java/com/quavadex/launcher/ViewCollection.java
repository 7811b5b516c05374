/*
 * Presents the values of a multimap, a hash storage or a map as one Collection. The kind set at
 * construction decides how source is cast on every call. Size, clear and iteration go straight to
 * the container. contains, isEmpty and the removal methods use a direct container operation where
 * one exists and otherwise fall back to AbstractCollection, which walks iterator(). For the map
 * kind, removal first tries the iterator-based path; if that throws UnsupportedOperationException,
 * it works through the map's entry and key sets.
 */
package com.quavadex.launcher;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Values view over a backing container; kind 0 is a multimap, 1 a hash storage, 2 a map.
 */
public final class ViewCollection extends AbstractCollection {
    /**
     * Selects the container type. clear, iterator and size treat any value other than 0 or 1 as a
     * map.
     */
    public final int kind;
    /**
     * Cast to the type that kind implies on each call, so a mismatched kind and source fail with
     * ClassCastException only when first used.
     */
    public final Object source;

    public ViewCollection(BackingMap map) {
        super();
        this.kind = 2;
        this.source = map;
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                ((MultiValueMap) this.source).clear();
                return;
            case 1:
                ((HashStorage) this.source).clear();
                return;
            default:
                ((BackingMap) this.source).clear();
                return;
        }
    }

    @Override
    public boolean contains(Object element) {
        switch (this.kind) {
            case 0:
                MultiValueMap multiValueMap = (MultiValueMap) this.source;
                Iterable valueCollections = multiValueMap.asMap().values();
                // Checks each key's value collection in turn and stops at the first that holds the
                // element; an empty multimap returns false.
                if (!(valueCollections instanceof Collection) || !((Collection) valueCollections).isEmpty()) {
                    Iterator it = valueCollections.iterator();
                    while (it.hasNext()) {
                        if (((Collection) it.next()).contains(element)) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            case 1:
            default:
                // Kind 1 and unknown kinds compare elements one by one through iterator().
                return super.contains(element);
            case 2:
                return ((BackingMap) this.source).containsValue(element);
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            case 2:
                return ((BackingMap) this.source).isEmpty();
            default:
                // AbstractCollection answers from size(), so kinds 0 and 1 rely on totalSize and
                // on the storage's own size.
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                MultiValueMap multiValueMap = (MultiValueMap) this.source;
                return new MultimapValueIterator(multiValueMap);
            case 1:
                HashStorage hashStorage = (HashStorage) this.source;
                Map backingMap = hashStorage.backingMap();
                // When the storage exposes a map, that map's values iterator is used directly;
                // otherwise a dedicated iterator walks the hash storage.
                if (backingMap != null) {
                    return backingMap.values().iterator();
                }
                return new HashCollectionIterator(hashStorage, 2);
            default:
                // Wraps the map's entry-set iterator.
                return new ValuesIterator(((BackingMap) this.source).entrySet().iterator());
        }
    }

    @Override
    public boolean remove(Object element) {
        switch (this.kind) {
            case 2:
                BackingMap backingMap = (BackingMap) this.source;
                try {
                    // AbstractCollection.remove finds the value by iterating and removes it
                    // through the iterator, which can throw UnsupportedOperationException.
                    return super.remove(element);
                } catch (UnsupportedOperationException e) {
                    // Fall back to removing the first entry holding the value
                    Iterator it = backingMap.entrySet().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            return false;
                        }
                        Map.Entry entry = (Map.Entry) it.next();
                        // areEqual treats two nulls as equal, so a null value can also be removed.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(element, entry.getValue())) {
                            backingMap.remove(entry.getKey());
                            return true;
                        }
                    }
                }
            default:
                return super.remove(element);
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 2:
                BackingMap backingMap = (BackingMap) this.source;
                try {
                    return super.removeAll(collection);
                } catch (UnsupportedOperationException e) {
                    // Keys are gathered first and removed afterwards, so the entry set is not
                    // changed while it is being iterated. Every entry whose value is in collection
                    // is removed, not just the first.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) backingMap.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return backingMap.keySet().removeAll(hashSet);
                }
            default:
                return super.removeAll(collection);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 2:
                BackingMap backingMap = (BackingMap) this.source;
                try {
                    return super.retainAll(collection);
                } catch (UnsupportedOperationException e) {
                    // Gathers the keys whose value is in collection and keeps only those, dropping
                    // every other entry.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) backingMap.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return backingMap.keySet().retainAll(hashSet);
                }
            default:
                return super.retainAll(collection);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                // Reads the multimap's running total field rather than summing its value
                // collections.
                return ((MultiValueMap) this.source).totalSize;
            case 1:
                return ((HashStorage) this.source).size();
            default:
                // Reads the map's entries field directly rather than calling its size().
                return ((BackingMap) this.source).entries.size();
        }
    }

    /**
     * General constructor. The caller must pass a source whose type matches kind, since every
     * method casts source according to kind.
     */
    public ViewCollection(int kind, Serializable source) {
        super();
        this.kind = kind;
        this.source = source;
    }
}
