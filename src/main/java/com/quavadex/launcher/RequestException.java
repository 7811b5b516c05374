package com.quavadex.launcher;

/**
 * Exception that carries the {@link TrackFormat} of a failed request.
 */
public final class RequestException extends Exception {
    /**
     * Kept with either a cause or a message, so handlers can inspect what failed.
     */
    public final TrackFormat details;

    public RequestException(UnsupportedFormatException cause, TrackFormat details) {
        super(cause);
        this.details = details;
    }

    public RequestException(String message, TrackFormat details) {
        super(message);
        this.details = details;
    }
}
