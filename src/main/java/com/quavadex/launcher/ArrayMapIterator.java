/*
 * Walks the slots of a HashMapStorage in index order and yields entries, keys or values depending
 * on kind (0, 1, or anything else). Slots whose presenceArray value is negative are skipped, so
 * between calls index always rests on a live slot or on length. Each next and remove first
 * compares the map's modCount with the count this iterator expects. remove updates that expected
 * count after its own change, so only outside changes raise ConcurrentModificationException.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayMapIterator implements Iterator, KMappedMarker {

    public int index;
    /**
     * -1 means nothing may be removed: both before the first next and right after each remove.
     */
    public int lastReturned;
    public int expectedModCount;
    public final HashMapStorage map;
    public final int kind;

    public ArrayMapIterator(HashMapStorage map, int i) {
        this.kind = i;
        this.map = map;
        this.lastReturned = -1;
        this.expectedModCount = map.modCount;
        // Places index on the first live slot so that hasNext can be a bare bounds check.
        advanceToValidIndex();
    }

    public final void checkForComodification() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public final void advanceToValidIndex() {
        while (true) {
            int i = this.index;
            HashMapStorage arrayMap = this.map;
            // Example: with presenceArray {-1, -1, 3} and length 3, index moves from 0 to 2 and
            // stops there.
            if (i >= arrayMap.length || arrayMap.presenceArray[i] >= 0) {
                return;
            } else {
                this.index = i + 1;
            }
        }
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.map.length;
    }

    @Override
    public final Object next() {
        HashMapStorage hashMapStorage;
        int i;
        switch (this.kind) {
            case 0:
                checkForComodification();
                int i2 = this.index;
                hashMapStorage = this.map;
                if (i2 >= hashMapStorage.length) {
                    throw new NoSuchElementException();
                }
                // index moves past the returned slot before holes are skipped, so the next call
                // starts from the following live slot.
                this.index = i2 + 1;
                this.lastReturned = i2;
                BackingMapEntry mapEntry = new BackingMapEntry(hashMapStorage, i2);
                advanceToValidIndex();
                return mapEntry;
            case 1:
                checkForComodification();
                i = this.index;
                hashMapStorage = this.map;
                if (i >= hashMapStorage.length) {
                    throw new NoSuchElementException();
                }
                this.index = i + 1;
                this.lastReturned = i;
                Object obj = hashMapStorage.keysArray[i];
                advanceToValidIndex();
                return obj;
            default:
                checkForComodification();
                i = this.index;
                hashMapStorage = this.map;
                if (i >= hashMapStorage.length) {
                    throw new NoSuchElementException();
                }
                this.index = i + 1;
                this.lastReturned = i;
                Object[] objArr = hashMapStorage.valuesArray;
                Object obj2 = objArr[this.lastReturned];
                advanceToValidIndex();
                return obj2;
        }
    }

    @Override
    public final void remove() {
        checkForComodification();
        if (this.lastReturned != -1) {
            HashMapStorage hashMapStorage = this.map;
            hashMapStorage.checkIsMutable();
            hashMapStorage.removeEntryAt(this.lastReturned);
            this.lastReturned = -1;
            // Takes on the count after this iterator's own removal, so the next call does not
            // report it as a concurrent change.
            this.expectedModCount = hashMapStorage.modCount;
            return;
        }
        // Reached when next was never called, or when remove was already called for the last
        // returned element.
        throw new IllegalStateException("Call next() before removing element from the iterator.");
    }
}
