/*
 * Implements a read-only Map over one array that keeps each key at an even position and its value
 * at the next odd one. An optional hash table of key positions is held as a byte[], short[] or
 * int[], and lookups probe it linearly, while one-entry maps compare their single key directly.
 * The keySet, values and entrySet views are built on first use and cached in transient fields, and
 * containsValue shares the values view. Every mutator throws UnsupportedOperationException. copyOf
 * returns an existing instance unchanged and copies any other map through MapBuilder.
 */
package com.quavadex.launcher;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;

public final class ImmutableKeyValueMap implements Map, Serializable {
    /**
     * Empty map with no hash table and size 0, so get finds nothing for any key.
     */
    public static final ImmutableKeyValueMap EMPTY =
            new ImmutableKeyValueMap(null, new Object[0], 0);

    public transient ImmutableMapKeySet keySetCache;
    public transient ImmutableSlotList valuesCache;
    public transient ImmutableMapEntrySet entrySetCache;
    public final transient Object hashTable;
    public final transient Object[] alternatingKeysAndValues;

    public final transient int size;

    public ImmutableKeyValueMap(Object hashTable, Object[] alternatingKeysAndValues, int size) {
        this.hashTable = hashTable;
        this.alternatingKeysAndValues = alternatingKeysAndValues;
        this.size = size;
    }

    public static ImmutableKeyValueMap copyOf(Map map) {
        if (map instanceof ImmutableKeyValueMap && !(map instanceof SortedMap)) {
            return (ImmutableKeyValueMap) map;
        } else {
            Set entries = map.entrySet();
            // The entry count sizes the builder, and the key/value array is then grown toward
            // twice that count. For example, 5 entries ask for 10 slots before the puts start.
            int estimatedSize = entries != null ? entries.size() : 4;
            MapBuilder builder = new MapBuilder(estimatedSize);
            if (entries != null) {
                int minCapacity = entries.size() * 2;
                Object[] current = (Object[]) builder.alternatingKeysAndValues;
                if (minCapacity > current.length) {
                    builder.alternatingKeysAndValues =
                            Arrays.copyOf(current, CollectionBuilder.expandedCapacity(current.length, minCapacity));
                }
            }
            Iterator iter = entries.iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Entries are added in the source map's iteration order. What happens on duplicate
                // keys is left to MapBuilder's put and build.
                builder.put(entry.getKey(), entry.getValue());
            }
            return builder.build();
        }
    }

    @Override
    public final ImmutableSet entrySet() {
        ImmutableMapEntrySet entries = this.entrySetCache;
        if (entries == null) {
            entries = new ImmutableMapEntrySet(this, this.alternatingKeysAndValues, this.size);
            this.entrySetCache = entries;
        }

        return entries;
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean containsKey(Object key) {
        // A key counts as present only when get returns a non-null value, so a null key is never
        // contained.
        return get(key) != null;
    }

    @Override
    public final boolean containsValue(Object value) {
        // Reuses the cached values view, which is the same one values() returns. On the first call
        // it is created over the odd positions (offset 1).
        ImmutableSlotList vs = this.valuesCache;
        if (vs == null) {
            int size = this.size;
            Object[] alternatingKeysAndValues = this.alternatingKeysAndValues;
            ImmutableSlotList slotList = new ImmutableSlotList(alternatingKeysAndValues, 1, size);
            this.valuesCache = slotList;
            vs = this.valuesCache;
        }

        return vs.contains(value);
    }

    @Override
    public final boolean equals(Object object) {
        return DeviceUtils.mapEquals(this, object);
    }

    // Open-addressing lookup: the table holds indices of keys in alternatingKeysAndValues,
    // with an all-ones entry marking an empty slot.
    @Override
    public final Object get(Object key) {
        Object value;
        found: {
            notFound: {
                if (key != null) {
                    Object[] alternatingKeysAndValues = this.alternatingKeysAndValues;
                    // A one-entry map consults no table: the key at position 0 is compared
                    // directly and its value is read from position 1.
                    if (size == 1) {
                        Object onlyKey = alternatingKeysAndValues[0];
                        Objects.requireNonNull(onlyKey);
                        if (onlyKey.equals(key)) {
                            value = alternatingKeysAndValues[1];
                            Objects.requireNonNull(value);
                            break found;
                        }
                    } else {
                        Object table = this.hashTable;
                        if (table != null) {
                            if (table instanceof byte[]) {
                                byte[] bytes = (byte[]) table;
                                // The index wraps with mask = length - 1, and a collision moves
                                // the probe to the next slot. For a table of length 8 and a
                                // smeared hash of 13, the search starts at slot 5, then tries 6,
                                // 7, 0 and so on until it finds the key or an empty slot.
                                int mask = bytes.length - 1;
                                int index = DeviceUtils.smearHash(key.hashCode());
                                while (true) {
                                    index &= mask;
                                    // The byte is read as unsigned, so stored positions run from 0
                                    // to 254 and 0xFF marks an empty slot. The short table does
                                    // the same with 0xFFFF, and the int table with -1.
                                    int keyIndex = bytes[index] & 0xFF;
                                    if (keyIndex == 0xFF) {
                                        break notFound;
                                    }
                                    if (key.equals(alternatingKeysAndValues[keyIndex])) {
                                        // The table stores the key's array position, so XOR with 1
                                        // gives the following slot, which holds the value: a key
                                        // at 4 has its value at 5.
                                        value = alternatingKeysAndValues[keyIndex ^ 1];
                                        break found;
                                    }
                                    index++;
                                }
                            }

                            if (table instanceof short[]) {
                                short[] shorts = (short[]) table;
                                int mask = shorts.length - 1;
                                int index = DeviceUtils.smearHash(key.hashCode());
                                while (true) {
                                    index &= mask;
                                    int keyIndex = shorts[index] & 0xFFFF;
                                    if (keyIndex == 0xFFFF) {
                                        break notFound;
                                    }
                                    if (key.equals(alternatingKeysAndValues[keyIndex])) {
                                        value = alternatingKeysAndValues[keyIndex ^ 1];
                                        break found;
                                    }
                                    index++;
                                }
                            }

                            int[] ints = (int[]) table;
                            int mask = ints.length - 1;
                            int index = DeviceUtils.smearHash(key.hashCode());
                            while (true) {
                                index &= mask;
                                int keyIndex = ints[index];
                                if (keyIndex == -1) {
                                    break;
                                }
                                if (key.equals(alternatingKeysAndValues[keyIndex])) {
                                    value = alternatingKeysAndValues[keyIndex ^ 1];
                                    break found;
                                }
                                index++;
                            }
                        }
                    }
                }
            }
            // Reached for a null key, a non-matching single key, a missing table, or a probe that
            // hit an empty slot.
            value = null;
        }
        if (value == null) {
            return null;
        }

        return value;
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        // A null from get means absent, so the default is returned whenever the key has no entry.
        Object mapped = get(key);
        if (mapped != null) {
            defaultValue = mapped;
        }
        return defaultValue;
    }

    @Override
    public final int hashCode() {
        return CoroutineScopes.hashCodeOf(entrySet());
    }

    @Override
    public final boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public final Set keySet() {
        // The key view wraps the even positions (offset 0) and is built once, then reused.
        ImmutableMapKeySet mks = this.keySetCache;
        if (mks == null) {
            int size = this.size;
            Object[] alternatingKeysAndValues = this.alternatingKeysAndValues;
            ImmutableSlotList slotList = new ImmutableSlotList(alternatingKeysAndValues, 0, size);
            ImmutableMapKeySet keySet = new ImmutableMapKeySet(this, slotList);
            this.keySetCache = keySet;
            mks = this.keySetCache;
        }

        return mks;
    }

    @Override
    public final Object put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final String toString() {
        int size = this.size;
        // Initial capacity assumes 8 characters per entry. It is computed in long and capped at
        // 2^30 so a huge size cannot overflow the int, and 4 entries start at 32.
        Preconditions.checkNonNegative("size", size);

        long estimate = size * 8L;
        int capacity = (int) Math.min(estimate, 1073741824L);
        StringBuilder builder = new StringBuilder(capacity);
        builder.append('{');

        UnmodifiableIterator iter =
                ((ImmutableMapEntrySet) this.entrySet()).iterator();

        boolean first = true;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // A separator goes before every entry but the first, giving text such as {a=1, b=2}.
            if (!first) builder.append(", ");
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(entry.getValue());
            first = false;
        }

        builder.append('}');
        return builder.toString();
    }

    @Override
    public final Collection values() {
        ImmutableSlotList vs = this.valuesCache;
        if (vs == null) {
            int size = this.size;
            Object[] alternatingKeysAndValues = this.alternatingKeysAndValues;
            ImmutableSlotList slotList = new ImmutableSlotList(alternatingKeysAndValues, 1, size);
            this.valuesCache = slotList;
            vs = this.valuesCache;
        }

        return vs;
    }
}
