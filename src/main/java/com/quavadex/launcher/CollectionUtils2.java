package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Collection helpers (all of CollectionUtils) plus list builders from arrays: listOf, asList,
 * arrayListOf, filterNotNull, and the index-overflow failure of indexed loops.
 */
public final class CollectionUtils2 extends CollectionUtils {

    private CollectionUtils2() {
    }

    /** A read-only list of the elements, in order. */
    @SafeVarargs
    public static <T> List<T> N(T... elements) {
        return listOf(elements);
    }

    public static <T> List<T> listOf(T[] elements) {
        return elements.length > 0 ? Collections.unmodifiableList(Arrays.asList(elements)) : Collections.<T>emptyList();
    }

    /** A fixed-size list view of the array. */
    public static <T> List<T> asList(T[] elements) {
        return Arrays.asList(elements);
    }

    public static <T> ArrayList<T> arrayListOf(T[] elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }

    /** The non-null elements, in order. */
    public static <T> ArrayList<T> filterNotNull(T[] elements) {
        ArrayList<T> list = new ArrayList<>();
        for (T e : elements) {
            if (e != null) {
                list.add(e);
            }
        }
        return list;
    }

    public static <T> ArrayList<T> listOfNotNull(T[] elements) {
        return filterNotNull(elements);
    }

    public static int lastIndex(List<?> list) {
        return list.size() - 1;
    }

    public static String concatIntBetweenStrings(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
