package com.quavadex.launcher;

import java.util.Set;

/**
 * Sets built from string arrays (order kept, duplicates dropped).
 */
public final class ArrayHelpers {

    private ArrayHelpers() {
    }

    public static <T> Set<T> setOf(T[] array) {
        return ArrayUtils.setOf(array);
    }

    public static <T> Set<T> toSet(T[] array) {
        return ArrayUtils.toSet(array);
    }
}
