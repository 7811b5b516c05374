/*
 * Immutable set backed by an element array plus an open-addressed hash table, with a precomputed
 * hash code. The array keeps elements in order for iteration, copying and list views, while the
 * table is used only for lookups in contains. The shared EMPTY_LIST has size 0 and an empty table,
 * so contains on it returns false without probing.
 */
package com.quavadex.launcher;

public final class RegularImmutableList extends ImmutableSet {
    public static final Object[] EMPTY = new Object[0];
    /**
     * Empty instance whose array and table are both the shared zero-length array.
     */
    public static final RegularImmutableList EMPTY_LIST = new RegularImmutableList(0, 0, 0, EMPTY, EMPTY);
    public final transient Object[] array;
    /**
     * Stored hash code returned unchanged by hashCode.
     */
    public final transient int hash;
    public final transient Object[] table;
    /**
     * Masks probe values into table range.
     */
    public final transient int mask;
    public final transient int size;

    public RegularImmutableList(int hash, int mask, int size, Object[] array, Object[] table) {
        this.array = array;
        this.hash = hash;
        this.table = table;
        this.mask = mask;
        this.size = size;
    }

    @Override
    public final int copyIntoArray(int offset, Object[] destination) {
        Object[] source = this.array;
        int count = this.size;
        System.arraycopy(source, 0, destination, offset, count);
        return offset + count;
    }

    @Override
    public final Object[] internalArray() {
        return this.array;
    }

    @Override
    public final boolean contains(Object obj) {
        int index;
        // Null is never stored, so it is reported absent without probing.
        if (obj == null) {
            return false;
        }
        Object[] hashTable = this.table;
        if (hashTable.length == 0) {
            return false;
        }
        int tableMask = this.mask;
        int probe = DeviceUtils.hashObject(obj);
        // Linear probing through the open-addressed hash table
        while (true) {
            index = probe & tableMask;
            Object candidate = hashTable[index];
            if (candidate == null) {
                return false;
            }
            if (candidate.equals(obj)) {
                return true;
            }
            probe = index + 1;
        }
    }

    @Override
    public final int internalArrayEnd() {
        return this.size;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final RatingHolder createAsList() {
        Object[] elements = this.array;
        int count = this.size;
        // The list view reads the first size elements of the same array.
        return RatingHolder.of(count, elements);
    }

    @Override
    public final ReadOnlyIterator iterator() {
        return new ReadOnlyListIterator(asList(), 0);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
