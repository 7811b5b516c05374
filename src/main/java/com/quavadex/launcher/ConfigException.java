/*
 * Checked exception that carries another throwable as its cause.
 */
package com.quavadex.launcher;

public final class ConfigException extends Exception {
    public static final int ERROR_CODE = 0;

    public ConfigException(final Throwable th) {
        super(th);
    }
}
