package com.quavadex.launcher;

import java.lang.reflect.Array;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A small map kept in one array of alternating keys and values (key i at 2i, its value at
 * 2i + 1), for few entries where a hash map costs more memory. size (also count) is the number
 * of entries; keyAt, valueAt and removeAt work by entry index.
 */
public class ArrayMap extends AbstractMap {
    public Object[] array = new Object[8];
    public int size;
    /** The same as size. */
    public int count;

    public final Object keyAt(int index) {
        return array[index << 1];
    }

    public final Object valueAt(int index) {
        return array[(index << 1) + 1];
    }

    public final Object setValueAt(int index, Object value) {
        int slot = (index << 1) + 1;
        Object old = array[slot];
        array[slot] = value;
        return old;
    }

    /** The entry index of key, or -1. */
    public final int indexOfKey(Object key) {
        for (int i = 0; i < size; i++) {
            if (ObjectUtils.areEqual(array[i << 1], key)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the first entry holding value, or -1. */
    public final int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (ObjectUtils.areEqual(array[(i << 1) + 1], value)) {
                return i;
            }
        }
        return -1;
    }

    /** Removes the entry at index and returns its value. */
    public final Object removeAt(int index) {
        Object old = valueAt(index);
        int from = (index + 1) << 1;
        System.arraycopy(array, from, array, index << 1, (size << 1) - from);
        size--;
        count = size;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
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
        return indexOfKey(key) >= 0;
    }

    @Override
    public final boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @Override
    public final Object get(Object key) {
        int index = indexOfKey(key);
        return index < 0 ? null : valueAt(index);
    }

    @Override
    public final Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        if ((size << 1) >= array.length) {
            array = Arrays.copyOf(array, array.length * 2);
        }
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
        size++;
        count = size;
        return null;
    }

    @Override
    public final Object remove(Object key) {
        int index = indexOfKey(key);
        return index < 0 ? null : removeAt(index);
    }

    @Override
    public final void clear() {
        Arrays.fill(array, 0, size << 1, null);
        size = 0;
        count = 0;
    }

    /** The keys (offset 0) or values (offset 1) in target when it is large enough, else in a new array of its type. */
    public final Object[] toArray(int offset, Object[] target) {
        Object[] result = target.length >= size ? target : (Object[]) Array.newInstance(target.getClass().getComponentType(), size);
        for (int i = 0; i < size; i++) {
            result[i] = array[(i << 1) + offset];
        }
        if (result.length > size) {
            result[size] = null;
        }
        return result;
    }

    public final Object[] copyKeysToArray(int offset, Object[] target) {
        return toArray(offset, target);
    }

    @Override
    public Set entrySet() {
        LinkedHashMap copy = new LinkedHashMap();
        for (int i = 0; i < size; i++) {
            copy.put(keyAt(i), valueAt(i));
        }
        return java.util.Collections.unmodifiableMap(copy).entrySet();
    }
}
