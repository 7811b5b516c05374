package com.quavadex.launcher;

public final class TrackInfo {
    public final int index;
    public final boolean selected;
    // A YouTube Music track (search result or queue entry): video id, title, artist, length in
    // seconds and thumbnail URL. Null or 0 for a track-selection entry.
    public final String id;
    public final String title;
    public final String artist;
    public final long durationSeconds;
    public final String artworkUrl;

    public TrackInfo(String id, String title, String artist, long duration, String artworkUrl) {
        this.index = -1;
        this.selected = false;
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.durationSeconds = duration;
        this.artworkUrl = artworkUrl;
    }

    /**
     * The first argument is not stored. index comes from the second.
     */
    public TrackInfo(int i, int i2, boolean z) {
        this.index = i2;
        this.selected = z;
        this.id = null;
        this.title = null;
        this.artist = null;
        this.durationSeconds = 0L;
        this.artworkUrl = null;
    }
}
