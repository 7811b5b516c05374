/*
 * Checked exception that only passes a message and cause to Exception.
 */
package com.quavadex.launcher;

public final class StreamException extends Exception {
    public StreamException(String message, Throwable cause) {
        super(message, cause);
    }
}
