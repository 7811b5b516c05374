package com.quavadex.launcher;

/**
 * One track of a RequestHeaders group, described by its format.
 */
public final class Track {
    public final TrackFormat format;

    public Track(TrackFormat format) {
        this.format = format;
    }
}
