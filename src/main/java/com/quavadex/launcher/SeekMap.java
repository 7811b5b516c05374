package com.quavadex.launcher;

/**
 * Maps a time in the media to the byte positions a reader can seek to.
 */
public interface SeekMap {
    boolean isSeekable();

    long getDurationUs();

    /** The seek points at or around timeUs; both are the same point for an exact match. */
    ItemPair getSeekPoints(long timeUs);
}
