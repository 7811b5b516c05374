package com.quavadex.launcher;

/**
 * Converts a media time in microseconds to the stream's own seek target (e.g. a sample index or
 * an Ogg granule position).
 */
public interface SeekTimeConverter {
    long toSeekTime(long timeUs);
}
