package com.quavadex.launcher;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of a map-backed multimap: each key maps to a non-empty collection of values, and
 * totalSize counts the values over all keys. The key, entry and value views change it in place.
 */
public abstract class MultiValueMap {
    public final Map map;
    public int totalSize;

    public MultiValueMap(Map map) {
        this.map = map;
    }

    /** The key-to-collection map itself (a live view: changes made here reach the multimap). */
    public Map asMap() {
        return this.map;
    }

    public void clear() {
        Iterator it = this.map.values().iterator();
        while (it.hasNext()) {
            ((Collection) it.next()).clear();
        }
        this.map.clear();
        this.totalSize = 0;
    }
}
