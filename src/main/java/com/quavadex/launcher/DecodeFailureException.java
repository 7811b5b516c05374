package com.quavadex.launcher;

public final class DecodeFailureException extends Exception {
    public final ErrorDetails format;

    public DecodeFailureException(Exception exc, ErrorDetails errorDetails) {
        // Keeps the cause and stores errorDetails in format.
        super(exc);
        this.format = errorDetails;
    }
}
