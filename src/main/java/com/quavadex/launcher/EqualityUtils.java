/*
 * Delegates to ObjectUtils.areEqual, so its null handling applies unchanged.
 */
package com.quavadex.launcher;

/**
 * Null-safe equality.
 */
public final class EqualityUtils {

    private EqualityUtils() {
    }

    public static boolean areEqual(Object a, Object b) {
        return ObjectUtils.areEqual(a, b);
    }
}
