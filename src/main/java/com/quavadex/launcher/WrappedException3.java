/*
 * Exception subclass that passes a cause and an integer code to CodedException.
 */
package com.quavadex.launcher;

public final class WrappedException3 extends CodedException {
    public WrappedException3(Exception exception, int code) {
        super(exception, code);
    }
}
