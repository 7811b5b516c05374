package com.quavadex.launcher;

/**
 * The user's Simkl status for the title on a poster wallpaper: WatchedMarkerInstance (seen) or
 * WatchingMarker (in progress, with the next season and episode).
 */
public abstract class WatchStatus {
}
