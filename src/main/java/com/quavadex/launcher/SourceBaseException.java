package com.quavadex.launcher;

/**
 * Checked exception raised by a decoder or source; carries a message, a cause, or both.
 */
public class SourceBaseException extends Exception {
    public SourceBaseException(String message) {
        super(message);
    }

    public SourceBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public SourceBaseException(Throwable cause) {
        super(cause);
    }
}
