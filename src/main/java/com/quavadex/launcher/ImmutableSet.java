/*
 * Base class for immutable hash sets. fromArray returns the shared empty set, a single-element
 * set, or a RegularImmutableList backed by an open-addressing table. copyOf returns an existing
 * ImmutableSet unchanged when it is neither a SortedSet nor a partial view, and otherwise copies
 * it through fromArray. asList builds a list view on first use and caches it.
 */
package com.quavadex.launcher;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

public abstract class ImmutableSet extends ReadOnlyCollection implements Set {
    public static final int ZERO = 0;

    /**
     * Transient, so it is not serialized and is rebuilt on the next asList call.
     */
    public transient RatingHolder cachedList;

    // Smallest power-of-two table that keeps the load factor below 0.7.
    public static int chooseTableSize(int setSize) {
        // Example: size 5 gives highestOneBit(4) << 1 = 8, and 8 * 0.7 = 5.6 is not below 5, so 8
        // is returned. Size 6 gives 8 first, but 5.6 < 6 doubles it to 16.
        int clampedSize = Math.max(setSize, 2);
        if (clampedSize < 751619276) {
            int tableSize = Integer.highestOneBit(clampedSize - 1) << 1;
            while (tableSize * 0.7d < clampedSize) {
                tableSize <<= 1;
            }
            return tableSize;
        }
        // Sizes from the threshold up to 1073741824 share the largest table. Larger sizes go to
        // Logger2.throwIllegalArgument.
        if (clampedSize < 1073741824) {
            return 1073741824;
        }
        Logger2.throwIllegalArgument("collection too large");
        return 0;
    }

    /**
     * Overwrites the given array: unique elements are moved to its front and the rest of the array
     * is set to null. copyOf passes a fresh toArray result.
     */
    public static ImmutableSet fromArray(int size, Object... elements) {
        if (size == 0) {
            return RegularImmutableList.EMPTY_LIST;
        }
        if (size == 1) {
            Objects.requireNonNull(elements[0]);
            return new SingleElementSet(elements[0]);
        }
        int tableSize = chooseTableSize(size);
        Object[] table = new Object[tableSize];
        int mask = tableSize - 1;
        int hashCodeSum = 0;
        int uniqueCount = 0;
        for (int index = 0; index < size; index++) {
            Object element = elements[index];
            if (element == null) {
                // Null elements are rejected, and the message gives their index.
                throw new NullPointerException(LauncherUtils2.concatStringInt("at index ", index));
            }
            int hashCode = element.hashCode();
            // The smeared hash picks the starting slot. Probing then moves one slot at a time and
            // wraps around through the mask.
            int slot = DeviceUtils.smear(hashCode);
            // linear probing; duplicates are dropped and the unique elements compacted to the front
            while (true) {
                int position = slot & mask;
                Object existing = table[position];
                if (existing == null) {
                    elements[uniqueCount] = element;
                    table[position] = element;
                    // Adds the raw element hash, so the sum equals the Set hash, which is the sum
                    // of the element hashes.
                    hashCodeSum += hashCode;
                    uniqueCount++;
                    break;
                }
                if (existing.equals(element)) {
                    break;
                }
                slot++;
            }
        }
        Arrays.fill(elements, uniqueCount, size, (Object) null);
        // If deduplication leaves one element, a single-element set is returned instead of a
        // table.
        if (uniqueCount != 1) {
            // After many duplicates, the set is rebuilt with a smaller table. Example: size 12
            // gets a table of 32. If only 3 elements are unique, chooseTableSize(3) = 8, which is
            // below 16, so the set is rebuilt.
            if (chooseTableSize(uniqueCount) < tableSize / 2) {
                return fromArray(uniqueCount, elements);
            }
            int length = elements.length;
            // The element array is trimmed when the unique count is below three quarters of its
            // length. Example: for length 12 the limit is 6 + 3 = 9, so 8 unique elements are
            // copied into a new array.
            return new RegularImmutableList(hashCodeSum, mask, uniqueCount, uniqueCount < (length >> 1) + (length >> 2) ? Arrays.copyOf(elements, uniqueCount) : elements, table);
        }
        Objects.requireNonNull(elements[0]);
        return new SingleElementSet(elements[0]);
    }

    public static ImmutableSet copyOf(Collection collection) {
        if ((collection instanceof ImmutableSet) && !(collection instanceof SortedSet)) {
            ImmutableSet immutableSet = (ImmutableSet) collection;
            // A partial view is copied rather than returned, so the result does not depend on a
            // larger backing set.
            if (!immutableSet.isPartialView()) {
                return immutableSet;
            }
        }
        Object[] array = collection.toArray();
        return fromArray(array.length, array);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only when both sides are RegularImmutableList are the cached hashes compared first.
        // Different hashes mean the sets differ, which skips the element-by-element check.
        if ((obj instanceof ImmutableSet) && (this instanceof RegularImmutableList) && ((ImmutableSet) obj) instanceof RegularImmutableList && hashCode() != obj.hashCode()) {
            return false;
        }
        return StreamUtils.setEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return StreamUtils.setHashCode(this);
    }

    @Override
    public RatingHolder asList() {
        RatingHolder ratingHolder = this.cachedList;
        if (ratingHolder != null) {
            return ratingHolder;
        }
        RatingHolder createdList = createAsList();
        this.cachedList = createdList;
        return createdList;
    }

    public RatingHolder createAsList() {
        Object[] array = toArray(ReadOnlyCollection.EMPTY_ARRAY);
        return RatingHolder.asImmutableList(array.length, array);
    }

    @Override
    public abstract ReadOnlyIterator iterator();
}
