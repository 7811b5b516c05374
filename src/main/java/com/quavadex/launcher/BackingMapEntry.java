/*
 * Gives a live, editable view of one slot in a HashMapStorage's parallel key and value arrays. The
 * constructor records the storage's modCount. Every read or write first compares the storage's
 * current modCount with that stored value and throws ConcurrentModificationException if they
 * differ, so an entry cannot read a slot that may since hold other data. setValue writes straight
 * into the storage's values array, creating that array at the key array's length if it is absent.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.Intrinsics;
import java.util.ConcurrentModificationException;
import java.util.Map;

public final class BackingMapEntry implements Map.Entry, kotlin.jvm.internal.markers.KMutableMap.Entry {
    public final HashMapStorage map;
    public final int index;
    /**
     * Snapshot of the storage's modCount, taken once in the constructor; any later change to the
     * storage's count makes this entry unusable.
     */
    public final int expectedModCount;

    public BackingMapEntry(HashMapStorage hashMap, int index) {
        this.map = hashMap;
        this.index = index;
        this.expectedModCount = hashMap.modCount;
    }

    public final void checkForComodification() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException("The backing map has been modified after this entry was obtained.");
        } else {
            return;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) other;
            // Matches any Map.Entry with equal key and value; it reads through getKey and
            // getValue, so comparing a stale entry throws instead of returning false.
            if (Intrinsics.areEqual(entry.getKey(), this.getKey()) && Intrinsics.areEqual(entry.getValue(), this.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        this.checkForComodification();
        return this.map.keysArray[this.index];
    }

    @Override
    public final Object getValue() {
        this.checkForComodification();
        Object[] values = this.map.valuesArray;
        return values[this.index];
    }

    @Override
    public final int hashCode() {
        Object key = this.getKey();
        int i = 0;
        int hashCode = key != null ? key.hashCode() : 0;
        Object value = this.getValue();
        if (value != null) {
            i = value.hashCode();
        }
        // Hashes key and value with XOR, counting null as 0. For example, key hash 6 and value
        // hash 3 give 5, as the Map.Entry contract requires.
        return hashCode ^ i;
    }

    @Override
    public final Object setValue(Object obj) {
        this.checkForComodification();
        HashMapStorage hashMap = this.map;
        // The storage must allow changes before its array is touched or allocated.
        hashMap.checkIsMutable();
        Object[] values = hashMap.valuesArray;
        if (values == null) {
            // The values array is created lazily with the size of the keys array.
            int length = hashMap.keysArray.length;
            if (length < 0) {
                Logger2.throwIllegalArgument("capacity must be non-negative.");
                return null;
            }
            values = new Object[length];
            hashMap.valuesArray = values;
        }
        int i = this.index;
        // Returns the value that was replaced, which is null if the array was only just allocated.
        Object previous = values[i];
        values[i] = obj;
        return previous;
    }

    @Override
    public final String toString() {
        return this.getKey() + "=" + this.getValue();
    }
}
