/*
 * Pairs an AudioTrack with a reusable AudioTimestamp and mutable counters for its playback
 * position; the constructor sets only these two, leaving numbers zero and the flag false.
 */
package com.quavadex.launcher;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

public final class AudioTrackTimestamp {
    public final AudioTrack track;
    public final AudioTimestamp timestamp;
    public long basePosition;
    public long lastTimeNs;
    public long lastFramePosition;
    public long lastWallClockUs;
    public boolean timestampValid;

    public AudioTrackTimestamp(AudioTrack track) {
        this.track = track;
        this.timestamp = new AudioTimestamp();
    }
}
