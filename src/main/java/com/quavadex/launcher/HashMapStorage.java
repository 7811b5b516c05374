package com.quavadex.launcher;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * An insertion-ordered map kept in parallel arrays: slot i holds keysArray[i] and valuesArray[i]
 * while presenceArray[i] >= 0; a removed slot is marked -1 and skipped until the arrays are
 * compacted. length counts used slots (live or removed), size the live entries, and modCount
 * changes with every structural change so that iterators and entries can fail fast. A map made
 * read-only with build() rejects changes.
 */
public class HashMapStorage extends AbstractMap implements Map {
    private static final int INITIAL_CAPACITY = 8;

    public Object[] keysArray;
    public Object[] valuesArray;
    /** The same array as valuesArray. */
    public Object[] values;
    public int[] presenceArray;
    public int length;
    public int size;
    public int modCount;
    public boolean isReadOnly;

    public HashMapStorage() {
        this(INITIAL_CAPACITY);
    }

    public HashMapStorage(int initialCapacity) {
        int capacity = Math.max(initialCapacity, 1);
        this.keysArray = new Object[capacity];
        this.valuesArray = new Object[capacity];
        this.values = this.valuesArray;
        this.presenceArray = new int[capacity];
    }

    /** Makes the map read-only and returns it. */
    public final HashMapStorage build() {
        checkIsMutable();
        this.isReadOnly = true;
        return this;
    }

    public final void checkIsMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public final void checkMutability() {
        checkIsMutable();
    }

    public final void ensureMutable() {
        checkIsMutable();
    }

    public final Object[] keysArray() {
        return keysArray;
    }

    public final Object[] valuesArray() {
        return valuesArray;
    }

    public final Map backingMap() {
        return this;
    }

    /** The slot of key, or -1. */
    public final int indexOf(Object key) {
        for (int i = 0; i < length; i++) {
            if (presenceArray[i] >= 0 && ObjectUtils.areEqual(keysArray[i], key)) {
                return i;
            }
        }
        return -1;
    }

    /** The first slot holding value, or -1. */
    public final int valueIndexOf(Object value) {
        for (int i = 0; i < length; i++) {
            if (presenceArray[i] >= 0 && ObjectUtils.areEqual(valuesArray[i], value)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    @Override
    public final boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    public final boolean containsValue(Object value) {
        return valueIndexOf(value) >= 0;
    }

    @Override
    public final Object get(Object key) {
        int index = indexOf(key);
        return index < 0 ? null : valuesArray[index];
    }

    /** Compacts the live slots to the front and grows the arrays when they are full. */
    private void ensureRoomForOne() {
        if (length < keysArray.length) {
            return;
        }
        if (size < length) {
            int to = 0;
            for (int from = 0; from < length; from++) {
                if (presenceArray[from] >= 0) {
                    keysArray[to] = keysArray[from];
                    valuesArray[to] = valuesArray[from];
                    presenceArray[to] = 0;
                    to++;
                }
            }
            Arrays.fill(keysArray, to, length, null);
            Arrays.fill(valuesArray, to, length, null);
            length = to;
        }
        if (length == keysArray.length) {
            int capacity = keysArray.length * 2;
            keysArray = Arrays.copyOf(keysArray, capacity);
            valuesArray = Arrays.copyOf(valuesArray, capacity);
            presenceArray = Arrays.copyOf(presenceArray, capacity);
        }
        values = valuesArray;
    }

    @Override
    public final Object put(Object key, Object value) {
        checkIsMutable();
        int index = indexOf(key);
        if (index >= 0) {
            Object old = valuesArray[index];
            valuesArray[index] = value;
            return old;
        }
        ensureRoomForOne();
        keysArray[length] = key;
        valuesArray[length] = value;
        presenceArray[length] = 0;
        length++;
        size++;
        modCount++;
        return null;
    }

    @Override
    public final Object remove(Object key) {
        checkIsMutable();
        int index = indexOf(key);
        if (index < 0) {
            return null;
        }
        Object old = valuesArray[index];
        removeEntryAt(index);
        return old;
    }

    /** Removes the live entry in slot index. */
    public final void removeEntryAt(int index) {
        keysArray[index] = null;
        valuesArray[index] = null;
        presenceArray[index] = -1;
        size--;
        modCount++;
    }

    public final void removeAt(int index) {
        checkIsMutable();
        removeEntryAt(index);
    }

    @Override
    public final void clear() {
        checkIsMutable();
        Arrays.fill(keysArray, 0, length, null);
        Arrays.fill(valuesArray, 0, length, null);
        length = 0;
        size = 0;
        modCount++;
    }

    @Override
    public final Set entrySet() {
        return new MapViewSet(this, 0);
    }

    @Override
    public final Set keySet() {
        return new MapViewSet(this, 1);
    }

    @Override
    public final Collection values() {
        return new MapValuesView(this);
    }
}
