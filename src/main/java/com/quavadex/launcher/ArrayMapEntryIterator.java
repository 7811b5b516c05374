/*
 * Walks an ArrayMap by position and acts as the Map.Entry for the current position itself, so
 * next() returns the iterator object rather than a separate entry. index and end bound the walk,
 * and valid records whether a current entry exists. The key, value, equals, hashCode and setValue
 * members read through map at index. When valid is false they hand a message to
 * MultiModeHandler.throwIllegalState instead, so an entry reflects only the latest next() call.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ArrayMapEntryIterator implements Iterator, Map.Entry {
    public final ArrayMap map;
    /**
     * Last position the walk may reach. It starts at size minus one and drops by one per remove,
     * e.g. size 3 gives end 2.
     */
    public int end;
    /**
     * Position of the current entry; -1 means next() has not run yet, so the first next() moves it
     * to 0.
     */
    public int index = -1;
    /**
     * Set by next() and cleared by remove(); every entry accessor checks it first.
     */
    public boolean valid;

    public ArrayMapEntryIterator(ArrayMap map) {
        this.map = map;
        this.end = map.size() - 1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!this.valid) {
            MultiModeHandler.throwIllegalState("This container does not support retaining Map.Entry objects");
            return false;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        ArrayMap accessor = this.map;
        Object keyAtIndex = accessor.keyAt(this.index);
        // Identity or equals match with nulls allowed, following the Map.Entry equality rule.
        if (key != keyAtIndex && (key == null || !key.equals(keyAtIndex))) {
            return false;
        }
        Object value = entry.getValue();
        Object valueAtIndex = accessor.valueAt(this.index);
        return value == valueAtIndex || (value != null && value.equals(valueAtIndex));
    }

    @Override
    public final Object getKey() {
        if (this.valid) {
            return this.map.keyAt(this.index);
        }
        MultiModeHandler.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final Object getValue() {
        if (this.valid) {
            return this.map.valueAt(this.index);
        }
        MultiModeHandler.throwIllegalState("This container does not support retaining Map.Entry objects");
        return null;
    }

    @Override
    public final boolean hasNext() {
        // With three entries end is 2, so next() succeeds from index -1, 0 and 1, and hasNext()
        // turns false once index reaches 2.
        return this.index < this.end;
    }

    @Override
    public final int hashCode() {
        if (!this.valid) {
            MultiModeHandler.throwIllegalState("This container does not support retaining Map.Entry objects");
            return 0;
        }
        ArrayMap accessor = this.map;
        Object keyAtIndex = accessor.keyAt(this.index);
        Object valueAtIndex = accessor.valueAt(this.index);
        // Key hash XOR value hash, with null counting as 0, as the Map.Entry contract requires so
        // that equal entries hash alike.
        return (keyAtIndex == null ? 0 : keyAtIndex.hashCode()) ^ (valueAtIndex != null ? valueAtIndex.hashCode() : 0);
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.index++;
        this.valid = true;
        return this;
    }

    @Override
    public final void remove() {
        if (!this.valid) {
            Unreachable.fail();
        } else {
            this.map.removeAt(this.index);
            // Both index and end step back after removeAt. The following next() therefore returns
            // to the same position, and the walk ends one step earlier to match the shorter map.
            // Clearing valid refuses a second remove() without a next() in between.
            this.index--;
            this.end--;
            this.valid = false;
        }
    }

    @Override
    public final Object setValue(Object obj) {
        if (!this.valid) {
            MultiModeHandler.throwIllegalState("This container does not support retaining Map.Entry objects");
            return null;
        }
        // values sit at the odd slots of the interleaved key/value array
        int slot = (this.index << 1) + 1;
        Object[] array = this.map.array;
        // For example, index 2 gives slot (2 << 1) + 1 = 5; the old value is returned as
        // Map.Entry.setValue requires.
        Object previous = array[slot];
        array[slot] = obj;
        return previous;
    }

    @Override
    public final String toString() {
        // Built through getKey and getValue, so it is subject to the same valid check.
        return getKey() + "=" + getValue();
    }
}
