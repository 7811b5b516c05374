package com.quavadex.launcher;

import androidx.media3.common.VideoSize;

import java.util.List;

/**
 * Listener of the player's state changes. Every callback does nothing unless overridden, so a
 * listener implements only the events it cares about.
 */
public interface PlaybackController2 {
    /** Skip-silence / enabled flag changed. */
    default void setEnabled(boolean enabled) {
    }

    /** Looping (shuffle/repeat style) flag changed. */
    default void setLooping(boolean looping) {
    }

    /** A playback value (state or reason code) changed. */
    default void b(int value) {
    }

    /** Playback moved to another media item, for the given reason. */
    default void C(Ad mediaItem, int reason) {
    }

    default void onMediaInfoChanged(MediaMetadata mediaMetadata) {
    }

    default void onFrameSizeChanged(VideoSize videoSize) {
    }

    default void onCueGroup(CueGroupData cueGroup) {
    }

    default void onMetadataEntries(MetadataEntries metadata) {
    }

    /** The current caption cues, as a list. */
    default void onItemList(List cues) {
    }
}
