package com.quavadex.launcher;

/**
 * Thrown when a subtitle or metadata sample cannot be decoded.
 */
public class DecodeException extends SourceBaseException {
    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }
}
