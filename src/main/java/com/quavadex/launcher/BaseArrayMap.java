package com.quavadex.launcher;

import java.util.Arrays;

/**
 * Memory-light map kept in two arrays: hashes holds the key hash codes in ascending order, and
 * array holds key/value pairs at [2i, 2i+1] for the same index i. count is the number of entries.
 * Lookups are binary searches over the hashes; a null key is allowed.
 */
public class BaseArrayMap {
    public int[] hashes = new int[0];
    public Object[] array = new Object[0];
    public int count;

    public BaseArrayMap() {
    }

    /** Index of key, or a negative value (~insertion point) when it is absent. */
    public int indexOfKey(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        int n = this.count;
        if (n == 0) {
            return ~0;
        }
        int index = Arrays.binarySearch(this.hashes, 0, n, hash);
        if (index < 0) {
            return index;
        }
        if (equal(key, this.array[index << 1])) {
            return index;
        }
        // Several keys can share the hash: look at the neighbours with the same hash.
        int end;
        for (end = index + 1; end < n && this.hashes[end] == hash; end++) {
            if (equal(key, this.array[end << 1])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && this.hashes[i] == hash; i--) {
            if (equal(key, this.array[i << 1])) {
                return i;
            }
        }
        return ~end;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public Object keyAt(int index) {
        checkIndex(index);
        return this.array[index << 1];
    }

    public Object valueAt(int index) {
        checkIndex(index);
        return this.array[(index << 1) + 1];
    }

    public Object get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? this.array[(index << 1) + 1] : null;
    }

    /** Stores value under key; returns the value it replaced, or null. */
    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            int valueSlot = (index << 1) + 1;
            Object old = this.array[valueSlot];
            this.array[valueSlot] = value;
            return old;
        }
        index = ~index;
        int n = this.count;
        if (n >= this.hashes.length) {
            int newSize = n < 4 ? 4 : n + (n >> 1);
            this.hashes = Arrays.copyOf(this.hashes, newSize);
            this.array = Arrays.copyOf(this.array, newSize << 1);
        }
        if (index < n) {
            System.arraycopy(this.hashes, index, this.hashes, index + 1, n - index);
            System.arraycopy(this.array, index << 1, this.array, (index + 1) << 1, (n - index) << 1);
        }
        this.hashes[index] = key == null ? 0 : key.hashCode();
        this.array[index << 1] = key;
        this.array[(index << 1) + 1] = value;
        this.count = n + 1;
        return null;
    }

    /** Removes the entry at index and returns its value. */
    public Object removeAt(int index) {
        checkIndex(index);
        Object old = this.array[(index << 1) + 1];
        int n = this.count;
        if (index < n - 1) {
            System.arraycopy(this.hashes, index + 1, this.hashes, index, n - index - 1);
            System.arraycopy(this.array, (index + 1) << 1, this.array, index << 1, (n - index - 1) << 1);
        }
        this.array[(n - 1) << 1] = null;
        this.array[((n - 1) << 1) + 1] = null;
        this.count = n - 1;
        return old;
    }

    /** Removes key's entry; returns its value, or null when key was absent. */
    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public void clear() {
        if (this.count > 0) {
            this.hashes = new int[0];
            this.array = new Object[0];
            this.count = 0;
        }
    }

    public boolean isEmpty() {
        return this.count <= 0;
    }

    public int size() {
        return this.count;
    }

    /**
     * Copies the keys into target from offset on (a new array of the same component type when
     * target is too small); a larger target gets null after the last key.
     */
    public Object[] copyKeysToArray(int offset, Object[] target) {
        int n = this.count;
        if (target.length < offset + n) {
            target = (Object[]) java.lang.reflect.Array.newInstance(target.getClass().getComponentType(), offset + n);
        }
        for (int i = 0; i < n; i++) {
            target[offset + i] = this.array[i << 1];
        }
        if (target.length > offset + n) {
            target[offset + n] = null;
        }
        return target;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= this.count) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }
}
