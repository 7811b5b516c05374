package com.quavadex.launcher;

/**
 * The player's state at one moment, as handed to listeners; timeline is the timeline being
 * played.
 */
public final class PlaybackSnapshot {
    public final Timeline timeline;

    public PlaybackSnapshot(Timeline timeline) {
        this.timeline = timeline;
    }
}
