/*
 * Holds a time, a duration and a peak. The no-argument form sets both longs to Long.MIN_VALUE + 1
 * and the peak to -Float.MAX_VALUE.
 */
package com.quavadex.launcher;

public final class PlaybackTiming2 {
    public float peakValue;
    public long durationUs;
    public long timeUs;

    public PlaybackTiming2() {
        this.timeUs = -9223372036854775807L;
        this.peakValue = -3.4028235E38f;
        this.durationUs = -9223372036854775807L;
    }

    // Leaves every field at zero.
    public PlaybackTiming2(int ignored) {}
}
