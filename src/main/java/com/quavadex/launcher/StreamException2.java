/*
 * Checked exception that carries only a message string, passed straight to Exception.
 */
package com.quavadex.launcher;

public final class StreamException2 extends Exception {
    public StreamException2(String error) {
        super(error);
    }
}
