package com.quavadex.launcher;

/**
 * Kotlin intrinsics the generated code calls: null-safe equality, char comparison and the
 * failure for a late-initialized property read before it was set.
 */
public final class RuntimeChecks {

    private RuntimeChecks() {
    }

    public static boolean areEqual(Object a, Object b) {
        return ObjectUtils.areEqual(a, b);
    }

    /** Closes closeable, adding a close failure to cause when there is one. */
    public static void closeFinally(AutoCloseable closeable, Throwable cause) {
        ObjectUtils.closeFinally(closeable, cause);
    }

    public static int compare(char a, char b) {
        return a - b;
    }

    public static void throwUninitialized(String propertyName) {
        ObjectUtils.throwUninitialized(propertyName);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        ObjectUtils.throwUninitialized(propertyName);
    }
}
