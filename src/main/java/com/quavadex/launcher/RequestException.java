package com.quavadex.launcher;

/**
 * Exception that carries the {@link Format2} of a failed request.
 */
public final class RequestException extends Exception {
    /**
     * Kept with either a cause or a message, so handlers can inspect what failed.
     */
    public final Format2 details;

    public RequestException(UnsupportedFormatException cause, Format2 details) {
        super(cause);
        this.details = details;
    }

    public RequestException(String message, Format2 details) {
        super(message);
        this.details = details;
    }
}
