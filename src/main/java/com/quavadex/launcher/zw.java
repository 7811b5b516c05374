package com.quavadex.launcher;

import kotlin.random.Random;
import kotlin.random.RandomKt;

/**
 * Kotlin intrinsics under a short name: null-safe equality, the late-initialized property
 * failure, a one-element list and a seeded random source.
 */
public final class zw {

    private zw() {
    }

    public static boolean c(Object a, Object b) {
        return ObjectUtils.areEqual(a, b);
    }

    public static void H(String propertyName) {
        ObjectUtils.throwUninitialized(propertyName);
    }

    /** A read-only list holding just element. */
    public static <T> java.util.List<T> x(T element) {
        return java.util.Collections.singletonList(element);
    }

    /** A random source seeded with seed. */
    public static Random a(long seed) {
        return RandomKt.Random(seed);
    }
}
