package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Array helpers in Kotlin's style: list and set copies, membership, and copying a range to the
 * front of another array.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** A fixed-size list view of the array. */
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }

    /** A new list with the array's elements. */
    public static <T> List<T> toList(T[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    /** A set keeping the array order, without duplicates. */
    public static <T> Set<T> toSet(T[] array) {
        return new LinkedHashSet<>(Arrays.asList(array));
    }

    /** A read-only set of the elements, in order. */
    public static <T> Set<T> setOf(T[] array) {
        return Collections.unmodifiableSet(toSet(array));
    }

    public static boolean contains(int[] array, int value) {
        for (int element : array) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    /** Copies source[startIndex, endIndex) to the start of destination. */
    public static byte[] copyWithin(byte[] source, byte[] destination, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, 0, endIndex - startIndex);
        return destination;
    }
}
