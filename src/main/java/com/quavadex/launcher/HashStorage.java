package com.quavadex.launcher;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * A compact insertion-ordered map: the entries fill slots 0 to length - 1 of two parallel arrays
 * with no gaps (removing an entry moves the last one into its slot). modCount grows by 32 with
 * every structural change, so iterators can fail fast.
 */
public class HashStorage extends AbstractMap implements Serializable {
    private static final int MOD_COUNT_INCREMENT = 32;

    private Object[] keys = new Object[4];
    private Object[] vals = new Object[4];
    public int length;
    public int modCount;

    public final Object[] keysArray() {
        return keys;
    }

    public final Object[] valuesArray() {
        return vals;
    }

    /** A map this storage hands all work to, or null when it keeps the entries itself. */
    public Map backingMap() {
        return null;
    }

    private int indexOf(Object key) {
        for (int i = 0; i < length; i++) {
            if (ObjectUtils.areEqual(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int size() {
        return length;
    }

    @Override
    public boolean isEmpty() {
        return length == 0;
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    public Object get(Object key) {
        int index = indexOf(key);
        return index < 0 ? null : vals[index];
    }

    @Override
    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index >= 0) {
            Object old = vals[index];
            vals[index] = value;
            return old;
        }
        if (length == keys.length) {
            keys = Arrays.copyOf(keys, length * 2);
            vals = Arrays.copyOf(vals, length * 2);
        }
        keys[length] = key;
        vals[length] = value;
        length++;
        modCount += MOD_COUNT_INCREMENT;
        return null;
    }

    @Override
    public Object remove(Object key) {
        int index = indexOf(key);
        if (index < 0) {
            return null;
        }
        Object old = vals[index];
        int last = length - 1;
        keys[index] = keys[last];
        vals[index] = vals[last];
        keys[last] = null;
        vals[last] = null;
        length = last;
        modCount += MOD_COUNT_INCREMENT;
        return old;
    }

    @Override
    public void clear() {
        Arrays.fill(keys, 0, length, null);
        Arrays.fill(vals, 0, length, null);
        length = 0;
        modCount += MOD_COUNT_INCREMENT;
    }

    @Override
    public Set entrySet() {
        java.util.LinkedHashMap copy = new java.util.LinkedHashMap();
        for (int i = 0; i < length; i++) {
            copy.put(keys[i], vals[i]);
        }
        return java.util.Collections.unmodifiableMap(copy).entrySet();
    }
}
