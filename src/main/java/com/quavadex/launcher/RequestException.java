package com.quavadex.launcher;

/**
 * Exception that carries the {@link ErrorDetails} of a failed request.
 */
public final class RequestException extends Exception {
    /**
     * Kept with either a cause or a message, so handlers can inspect what failed.
     */
    public final ErrorDetails details;

    public RequestException(UnsupportedFormatException cause, ErrorDetails details) {
        super(cause);
        this.details = details;
    }

    public RequestException(String message, ErrorDetails details) {
        super(message);
        this.details = details;
    }
}
