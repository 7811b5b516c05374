package com.quavadex.launcher;

/**
 * A selection of tracks from one track group, in the order the selection prefers them, with the
 * one currently selected.
 */
public interface TrackSelection {
    TrackGroup getTrackGroup();

    /** Number of selected tracks. */
    int length();

    /** Format of the index-th selected track. */
    TrackFormat getFormat(int index);

    /** Index in the group of the index-th selected track. */
    int getIndexInTrackGroup(int index);

    /** Position in this selection of the group's track indexInTrackGroup, or -1. */
    int indexOfTrack(int indexInTrackGroup);

    TrackFormat getSelectedFormat();

    int getSelectedIndex();

    void onEnable();

    void onDisable();

    void onSpeedChanged(float playbackSpeed);

    void setEnabled(boolean enabled);

    default void onPlaybackPaused() {
    }

    default void reset() {
    }
}
