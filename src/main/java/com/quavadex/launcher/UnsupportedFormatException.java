/*
 * Checked exception whose message names the input format that was not handled.
 */
package com.quavadex.launcher;

public final class UnsupportedFormatException
extends Exception {
    public UnsupportedFormatException(InputFormat inputFormat) {
        super("Unhandled input format: " + inputFormat);
    }
}
