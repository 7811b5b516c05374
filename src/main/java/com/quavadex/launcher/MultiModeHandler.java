package com.quavadex.launcher;

import java.net.ProtocolException;

/**
 * Shared throw helpers: each raises the exception its name gives, with the caller's message.
 */
public final class MultiModeHandler {
    private MultiModeHandler() {
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithLong(String message, long value) {
        throw new IllegalArgumentException(message + value);
    }

    /** A failed state check (e.g. a saved state that must be empty). */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** A required argument that was null. */
    public static void reportNullArgument(String message) {
        throw new NullPointerException(message);
    }

    /** A DER reader found a different tag than expected: names the tag and the reader position. */
    public static void throwProtocolException(String message, Object tag, Object reader) throws ProtocolException {
        throw new ProtocolException(message + tag + " at " + reader);
    }
}
