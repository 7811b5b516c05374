package com.quavadex.launcher;

/**
 * The analytics side of one playback: the controller events are sent through and the tracks
 * being played, each with its id.
 */
public final class PlaybackSession {
    public final PlaybackController controller;
    public final Track[] tracks;

    public PlaybackSession(PlaybackController controller, Track[] tracks) {
        this.controller = controller;
        this.tracks = tracks;
    }

    /**
     * A track of the session.
     */
    public static final class Track {
        public final int id;

        public Track(int id) {
            this.id = id;
        }
    }
}
