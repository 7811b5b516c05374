package com.quavadex.launcher;

/**
 * The watched-titles cache stored in prefs was read: its data.
 */
public final class LoadedCache {
    public final WatchedData data;

    public LoadedCache(WatchedData data) {
        this.data = data;
    }
}
