package com.quavadex.launcher;

/**
 * The per-track indexes of a stream; a seek uses the track whose seek point comes earliest.
 */
public final class SeekMapGroup {
    public final TimestampIndex[] tracks;

    public SeekMapGroup(TimestampIndex[] tracks) {
        this.tracks = tracks;
    }
}
