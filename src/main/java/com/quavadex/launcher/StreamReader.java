package com.quavadex.launcher;

/**
 * Exposes an enabled flag and the seek mapping for the stream.
 */
public interface StreamReader {
    boolean isEnabled();

    SeekMapping getSeekMap();
}
