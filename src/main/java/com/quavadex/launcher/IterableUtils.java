package com.quavadex.launcher;

import java.util.Collection;

/**
 * Small helpers over iterables: a size hint for presizing, and adding all elements into a
 * collection.
 */
public final class IterableUtils {
    private IterableUtils() {
    }

    /** The size of a Collection, or defaultSize for any other Iterable. */
    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }

    public static int sizeOrDefault(Iterable iterable, int defaultSize) {
        return collectionSizeOrDefault(iterable, defaultSize);
    }

    /** Adds every element of source (an Iterable or an object array) to destination. */
    public static boolean addAll(Object source, Collection destination) {
        boolean changed = false;
        if (source instanceof Object[]) {
            for (Object element : (Object[]) source) {
                changed |= destination.add(element);
            }
        } else {
            for (Object element : (Iterable) source) {
                changed |= destination.add(element);
            }
        }
        return changed;
    }
}
