package com.quavadex.launcher;

/**
 * The failure of a broken require(...) precondition.
 */
public final class Requirements {

    private Requirements() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
