package com.quavadex.launcher;

/**
 * Throws IllegalStateException with a message, for input the code refuses (e.g. an unexpected
 * picture address or an over-long header line).
 */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static void raise(String message) {
        throw new IllegalStateException(message);
    }
}
