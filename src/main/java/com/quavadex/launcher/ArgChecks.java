/*
 * Throws IllegalArgumentException when a check fails; checkNonNegative returns the value it
 * checked, so it can be used inline in an assignment or call.
 */
package com.quavadex.launcher;

/**
 * Argument checks that fail with IllegalArgumentException.
 */
public final class ArgChecks {

    private ArgChecks() {
    }

    public static void require(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static int checkNonNegative(String name, int value) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
