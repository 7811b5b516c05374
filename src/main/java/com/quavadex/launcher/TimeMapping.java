package com.quavadex.launcher;

/**
 * Converts a media time in microseconds to the stream's own position units (e.g. an Ogg granule
 * position).
 */
public interface TimeMapping {
    long timeToUs(long timeUs);
}
