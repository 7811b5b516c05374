package com.quavadex.launcher;

/**
 * The title is marked watched; drawn as a green "Watched" pill with a check mark.
 */
public final class WatchedMarkerInstance extends WatchStatus {
    public static final WatchedMarkerInstance INSTANCE = new WatchedMarkerInstance();

    private WatchedMarkerInstance() {
    }

    @Override
    public final String toString() {
        return "Watched";
    }
}
