/*
 * Presents a backing map's entries as a set: membership and size come from backingMap.submap, and
 * emptiness and clearing go through backingMap. Removals write through to the multimap behind it.
 * Removing an entry drops its whole key from multimap.map, empties the removed value collection
 * and lowers multimap.totalSize by that collection's size. Bulk removal and retention first try
 * the BaseSet versions, and fall back to per-element work when those throw
 * UnsupportedOperationException.
 */
package com.quavadex.launcher;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class EntrySetView extends BaseSet {

    public final BackingMap backingMap;

    public EntrySetView(BackingMap backingMap) {
        super();
        this.backingMap = backingMap;
    }

    @Override
    public final Iterator iterator() {
        return new EntryIterator(backingMap);
    }

    @Override
    public final boolean contains(Object o) {
        // getClass throws NullPointerException if submap returned a null entry set. A query that
        // the entry set rejects with ClassCastException or NullPointerException counts as not
        // contained.
        Collection collection = backingMap.submap.entrySet();
        collection.getClass();
        try {
            return collection.contains(o);
        } catch (ClassCastException | NullPointerException unused) {
            return false;
        }
    }

    @Override
    public final boolean remove(Object o) {
        MultiValueMap multiValueMap;
        if (contains(o)) {
            Map.Entry entry = (Map.Entry) o;
            Objects.requireNonNull(entry);
            multiValueMap = backingMap.multimap;
            Object key = entry.getKey();
            Map map = multiValueMap.map;
            map.getClass();
            // Example: a key mapped to a collection of 3 values leaves totalSize 3 lower and that
            // collection empty. True is returned once contains(o) held, even if map.remove threw.
            Object remove = null;
            try {
                remove = map.remove(key);
            } catch (ClassCastException | NullPointerException ex) {
                // key type not supported by the map: nothing removed
            }
            Collection<Object> collection = (Collection<Object>) remove;
            if (collection != null) {
                int size = collection.size();
                collection.clear();
                multiValueMap.totalSize -= size;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        try {
            collection.getClass();
            return super.removeAll(collection);
        } catch (UnsupportedOperationException e) {
            // Fallback: returns true when at least one element was removed.
            Iterator iterator = collection.iterator();
            boolean z = false;
            while (iterator.hasNext()) {
                z |= remove(iterator.next());
            }
            return z;
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        try {
            collection.getClass();
            return super.retainAll(collection);
        } catch (UnsupportedOperationException e) {
            // Initial HashSet capacity: sizes under 3 get size + 1, sizes under 2^30 get ceil(size
            // / 0.75), and larger ones get Integer.MAX_VALUE. For example, 10 gives 14.
            int size = collection.size();
            if (size < 3) {
                ArgChecks.checkNonNegative("expectedSize", size);
                size++;
            } else if (size < 1073741824) {
                size = (int) Math.ceil((double) size / 0.75d);
            } else {
                size = Integer.MAX_VALUE;
            }
            HashSet hashSet = new HashSet<Object>(size);
            Iterator it = collection.iterator();
            while (true) {
                Object key;
                // Only keys of entries that this set contains are gathered, and the retain is then
                // applied to the backing map's key set.
                if (!it.hasNext()) return backingMap.keySet().retainAll(hashSet);

                Object next = it.next();
                if (contains(next) && (next instanceof Map.Entry)) {
                    key = ((Map.Entry) next).getKey();
                } else {
                    continue;
                }
                hashSet.add(key);
            }
        }

    }

    @Override // BaseSet
    public final void clear() {
        backingMap.clear();
    }

    @Override
    public final boolean isEmpty() {
        return backingMap.isEmpty();
    }

    @Override
    public final int size() {
        return backingMap.submap.size();
    }

}
