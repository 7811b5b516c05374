package com.quavadex.launcher;

/**
 * The show is being watched; season and episode are the next one to watch. Drawn as a blue pill.
 */
public final class WatchingMarker extends WatchStatus {
    public final int season;
    public final int episode;

    public WatchingMarker(int season, int episode) {
        this.season = season;
        this.episode = episode;
    }

    @Override
    public final String toString() {
        return "Watching(season=" + this.season + ", episode=" + this.episode + ")";
    }
}
