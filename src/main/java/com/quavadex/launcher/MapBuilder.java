/*
 * Accumulates non-null key/value pairs in one flat array, each key at an even index with its value
 * right after it, and grows the array through CollectionBuilder.expandedCapacity when a pair no
 * longer fits. build() trims the array to the pairs actually added. For two or more pairs it also
 * indexes the keys with a linear-probing table of key positions, where -1 marks a free slot.
 */
package com.quavadex.launcher;

import java.util.Arrays;

/**
 * Collects key/value pairs (neither may be null, keys must be distinct) into an
 * ImmutableKeyValueMap with an open-addressing table of key slots.
 */
public final class MapBuilder {
    public Object[] alternatingKeysAndValues;
    public int size;

    public MapBuilder(int expectedSize) {
        // Math.max keeps room for at least one pair, so an expected size of 0 or -5 still gives a
        // two-element array.
        this.alternatingKeysAndValues = new Object[Math.max(expectedSize, 1) * 2];
    }

    public MapBuilder put(Object key, Object value) {
        if (key == null || value == null) {
            throw new NullPointerException("null key or value: " + key + "=" + value);
        }
        // Slots needed once this pair is added; for example, with size 3 this is 8.
        int needed = (size + 1) * 2;
        if (needed > alternatingKeysAndValues.length) {
            alternatingKeysAndValues = Arrays.copyOf(alternatingKeysAndValues,
                    CollectionBuilder.expandedCapacity(alternatingKeysAndValues.length, needed));
        }
        alternatingKeysAndValues[2 * size] = key;
        alternatingKeysAndValues[2 * size + 1] = value;
        size++;
        return this;
    }

    /** The map; a key given twice throws IllegalArgumentException. */
    public ImmutableKeyValueMap build() {
        if (size == 0) {
            return ImmutableKeyValueMap.EMPTY;
        }
        Object[] entries = Arrays.copyOf(alternatingKeysAndValues, size * 2);
        if (size == 1) {
            // A single pair is passed with a null table instead of a hash table.
            return new ImmutableKeyValueMap(null, entries, 1);
        }
        int tableSize = ImmutableSet.chooseTableSize(size);
        int[] table = new int[tableSize];
        Arrays.fill(table, -1);
        int mask = tableSize - 1;
        for (int i = 0; i < size; i++) {
            Object key = entries[2 * i];
            int index = DeviceUtils.smearHash(key.hashCode());
            while (true) {
                // Masking wraps the probe back to slot 0 after index++ runs past the end of the
                // table.
                index &= mask;
                int existing = table[index];
                if (existing == -1) {
                    // The table stores the key's position 2*i in entries, not i, so
                    // entries[existing] reads the key directly.
                    table[index] = 2 * i;
                    break;
                }
                if (entries[existing].equals(key)) {
                    throw new IllegalArgumentException("Multiple entries with same key: " + key);
                }
                index++;
            }
        }
        return new ImmutableKeyValueMap(table, entries, size);
    }
}
