/*
 * Checked exception that wraps an underlying cause and keeps a TrackFormat in its public format
 * field.
 */
package com.quavadex.launcher;

public final class DecodeFailureException extends Exception {
    public final TrackFormat format;

    public DecodeFailureException(Exception exc, TrackFormat errorDetails) {
        super(exc);
        this.format = errorDetails;
    }
}
