/*
 * Presents a map's entries as a set without copying them: iteration walks the shared key/value
 * array for the first size pairs, while membership goes back to the map for a lookup by key.
 */
package com.quavadex.launcher;

import java.util.Map;

/**
 * The entry set of an ImmutableKeyValueMap, read from its alternating key/value array.
 */
public final class ImmutableMapEntrySet extends ImmutableSet {
    public final ImmutableKeyValueMap map;
    public final Object[] alternatingKeysAndValues;
    public final int size;

    public ImmutableMapEntrySet(ImmutableKeyValueMap map, Object[] alternatingKeysAndValues, int size) {
        this.map = map;
        this.alternatingKeysAndValues = alternatingKeysAndValues;
        this.size = size;
    }

    @Override
    public boolean contains(Object object) {
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) object;
        Object value = entry.getValue();
        // An entry matches only when its value is non-null and equals what map.get returns for its
        // key, so an entry carrying a null value is never reported as contained.
        return value != null && value.equals(map.get(entry.getKey()));
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public UnmodifiableIterator iterator() {
        return new UnmodifiableIterator(alternatingKeysAndValues, size);
    }

    @Override
    public boolean isPartialView() {
        return true;
    }
}
