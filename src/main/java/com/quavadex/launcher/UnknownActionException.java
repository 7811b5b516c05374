package com.quavadex.launcher;

/**
 * Thrown for a mapped-button action type the launcher does not know.
 */
public final class UnknownActionException extends RuntimeException {
    public UnknownActionException() {
        super("Unknown button action");
    }
}
