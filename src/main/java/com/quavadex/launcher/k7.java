package com.quavadex.launcher;

/**
 * Kotlin runtime helpers under a short name: rethrow a failed result, state check, close a
 * stream with the cause of a failure.
 */
public final class k7 {

    private k7() {
    }

    /** Throws the exception held by a failed result; any other value passes. */
    public static void M(Object result) {
        if (result instanceof kotlin.Result.Failure) {
            throw ObjectUtils.<RuntimeException>rethrow(((kotlin.Result.Failure) result).exception);
        }
    }

    public static void f(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void closeWithCause(AutoCloseable closeable, Throwable cause) {
        ObjectUtils.closeFinally(closeable, cause);
    }
}
