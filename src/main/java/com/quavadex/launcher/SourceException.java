/*
 * An exception in the SourceBaseException family, built from a message, from a message and a
 * cause, or from a cause alone.
 */
package com.quavadex.launcher;

public final class SourceException extends SourceBaseException {
    public SourceException(final String message) {
        super(message);
    }

    public SourceException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public SourceException(Throwable th) {
        super(th);
    }
}
