package com.quavadex.launcher;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A multimap seen as a map from each key to its collection of values. submap is the multimap's
 * own key-to-collection map (entries is the same map); removing a key here removes its values
 * from the multimap and lowers its total size.
 */
public class BackingMap extends AbstractMap {
    public final MultiValueMap multimap;
    public final Map submap;
    public final Map entries;

    public BackingMap(MultiValueMap multimap, Map submap) {
        this.multimap = multimap;
        this.submap = submap;
        this.entries = submap;
    }

    @Override
    public Set entrySet() {
        return new EntrySetView(this);
    }

    @Override
    public boolean containsKey(Object key) {
        try {
            return submap.containsKey(key);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }

    @Override
    public Object get(Object key) {
        try {
            return submap.get(key);
        } catch (ClassCastException | NullPointerException e) {
            return null;
        }
    }

    /** Removes key with all its values; returns a copy of the values, or null when absent. */
    @Override
    public Object remove(Object key) {
        Collection values = (Collection) submap.remove(key);
        if (values == null) {
            return null;
        }
        ArrayList copy = new ArrayList(values);
        multimap.totalSize -= values.size();
        values.clear();
        return copy;
    }

    @Override
    public int size() {
        return submap.size();
    }

    @Override
    public boolean isEmpty() {
        return submap.isEmpty();
    }

    @Override
    public void clear() {
        if (submap == multimap.map) {
            multimap.clear();
            return;
        }
        Iterator it = new EntryIterator(this);
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
    }
}
