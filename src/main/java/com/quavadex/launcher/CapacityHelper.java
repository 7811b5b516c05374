package com.quavadex.launcher;

import java.util.LinkedHashMap;

/**
 * Map building helpers: an initial HashMap capacity that holds a given number of entries without
 * rehashing, and an insertion-ordered map built from key/value pairs.
 */
public final class CapacityHelper {
    private CapacityHelper() {
    }

    /** Capacity for expectedSize entries at the default load factor of 0.75. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1 << 30) {
            return (int) ((float) expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /** Keys are the pairs' first values, in the given order; a later pair replaces an earlier key. */
    public static LinkedHashMap mapOf(CatalogRowData... pairs) {
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        for (CatalogRowData pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
