package com.quavadex.launcher;

import java.util.Collection;

/**
 * Collection helpers (all of CollectionUtils) plus the "size if known" capacity guesses used
 * when mapping one collection into a new list.
 */
public final class ListUtils extends CollectionUtils {

    private ListUtils() {
    }

    /** The size of a Collection, else defaultSize for an Iterable of unknown size. */
    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        return items instanceof Collection ? ((Collection<?>) items).size() : defaultSize;
    }

    public static int sizeOrDefault(Iterable<?> items, int defaultSize) {
        return collectionSizeOrDefault(items, defaultSize);
    }

    public static int capacityFor(Iterable<?> items, int defaultSize) {
        return collectionSizeOrDefault(items, defaultSize);
    }
}
