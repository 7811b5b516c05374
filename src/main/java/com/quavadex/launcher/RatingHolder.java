package com.quavadex.launcher;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * An immutable list of non-null elements (like Guava's ImmutableList), built with builder() or
 * made with of(...) and copyOf(...). Changing methods throw UnsupportedOperationException.
 */
public class RatingHolder extends AbstractList implements RandomAccess {
    public static final RatingHolder EMPTY = new RatingHolder(new Object[0], 0);
    /** A cursor over the empty list. */
    public static final ListCursor EMPTY_CURSOR = new ListCursor(EMPTY, 0);
    /** The marker shared by the immutable holders. */
    public static final HolderMarker MARKER = new HolderMarker();

    private final Object[] elements;
    private final int count;

    public RatingHolder(Object[] elements, int count) {
        this.elements = elements;
        this.count = count;
    }

    public static BufferBuilder builder() {
        return new BufferBuilder(4);
    }

    /** The first count elements of the array, which is shared, not copied. */
    public static RatingHolder asImmutableList(int count, Object[] elements) {
        return count == 0 ? EMPTY : new RatingHolder(elements, count);
    }

    public static RatingHolder of(int count, Object[] elements) {
        return asImmutableList(count, elements);
    }

    public static RatingHolder of(Object... elements) {
        Object[] copy = elements.clone();
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return asImmutableList(copy.length, copy);
    }

    public static RatingHolder copyOf(Collection collection) {
        if (collection instanceof RatingHolder) {
            return (RatingHolder) collection;
        }
        return of(collection.toArray());
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + count);
        }
        return elements[index];
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public Object[] toArray() {
        return Arrays.copyOf(elements, count);
    }
}
