/*
 * Answers key-set queries by delegating to the map: membership and size come from the map itself,
 * and iteration walks the key list starting at position 0.
 */
package com.quavadex.launcher;

/**
 * The key set of an ImmutableKeyValueMap: membership asks the map, iteration walks the keys.
 */
public final class ImmutableMapKeySet extends ImmutableSet {
    public final ImmutableKeyValueMap map;
    public final ImmutableSlotList keys;

    public ImmutableMapKeySet(ImmutableKeyValueMap map, ImmutableSlotList keys) {
        this.map = map;
        this.keys = keys;
    }

    @Override
    public boolean contains(Object key) {
        // A key counts as present only when map.get gives a non-null value for it.
        return map.get(key) != null;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public ReadOnlyIterator iterator() {
        return new ReadOnlyIterator(0, keys);
    }

    @Override
    public boolean isPartialView() {
        return true;
    }
}
