package com.quavadex.launcher;

/**
 * Raised when writing to the audio track fails; {@link #errorCode} holds the returned error value.
 */
public final class AudioWriteException extends Exception {
    public final boolean recoverable;
    public final int errorCode;
    public final TrackFormat format;

    /**
     * The message puts errorCode after the fixed prefix, and recoverable is stored exactly as
     * passed.
     */
    public AudioWriteException(final int errorCode, final TrackFormat format, final boolean recoverable) {
        super(StringHelper.concat("AudioTrack write failed: ", errorCode));
        this.recoverable = recoverable;
        this.errorCode = errorCode;
        this.format = format;
    }
}
