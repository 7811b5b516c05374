/*
 * Subclass of CodedException that passes its cause and int code unchanged to the superclass.
 */
package com.quavadex.launcher;

public final class WrappedException extends CodedException {
    public WrappedException(Exception exc, int i) {
        super(exc, i);
    }
}
