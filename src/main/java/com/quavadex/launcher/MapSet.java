/*
 * Exposes the keys of a multimap's key-to-collection map as a set whose removals keep the owner's
 * totalSize in step. Each removal, whether through the iterator, remove(key) or clear(), subtracts
 * the removed collection's size and empties that collection. The iterator wraps the map's entry
 * iterator and remembers the last entry, so that remove() can reach that entry's values.
 */
package com.quavadex.launcher;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Key-set view of a multimap's key-to-collection map. Removing a key drops all its values and
 * lowers the multimap's totalSize by their count; adding is unsupported.
 */
public class MapSet extends AbstractSet {
    public final MultiValueMap owner;
    public final Map map;

    public MapSet(MultiValueMap owner, Map map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        final Iterator entryIterator = this.map.entrySet().iterator();
        return new Iterator() {
            // Null before the first next() and after each remove(), so a second remove() in a row
            // throws.
            Map.Entry entry;

            @Override
            public boolean hasNext() {
                return entryIterator.hasNext();
            }

            @Override
            public Object next() {
                this.entry = (Map.Entry) entryIterator.next();
                return this.entry.getKey();
            }

            @Override
            public void remove() {
                if (this.entry == null) {
                    throw new IllegalStateException("no calls to next() since the last call to remove()");
                }
                // The values are read from the entry before the entry is dropped from the map.
                Collection values = (Collection) this.entry.getValue();
                entryIterator.remove();
                MapSet.this.owner.totalSize -= values.size();
                values.clear();
                this.entry = null;
            }
        };
    }

    @Override
    public int size() {
        return this.map.size();
    }

    @Override
    public boolean contains(Object key) {
        return this.map.containsKey(key);
    }

    @Override
    public boolean remove(Object key) {
        Collection values = (Collection) this.map.remove(key);
        // For an absent key, the method returns false and leaves totalSize untouched.
        if (values == null) {
            return false;
        }
        int count = values.size();
        values.clear();
        this.owner.totalSize -= count;
        // A key mapped to an empty collection is still removed from the map, yet the method
        // reports false.
        return count > 0;
    }

    @Override
    public void clear() {
        // Removing entry by entry subtracts each collection's count; calling map.clear() alone
        // would leave totalSize stale.
        Iterator it = iterator();
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
    }
}
