package com.quavadex.launcher;

/**
 * Stream information with a seek table: timescale samples per second, sampleCount samples in all,
 * and sampleIndex, the sample numbers and byte offsets of the seek points (or null).
 */
public final class SegmentTable {
    public final int timescale;
    public final long sampleCount;
    public final SampleIndex sampleIndex;

    public SegmentTable(int timescale, long sampleCount, SampleIndex sampleIndex) {
        this.timescale = timescale;
        this.sampleCount = sampleCount;
        this.sampleIndex = sampleIndex;
    }

    /** The duration in microseconds, or -9223372036854775807L when the sample count is unknown. */
    public long durationUs() {
        return sampleCount == 0 ? -9223372036854775807L : sampleCount * 1000000L / timescale;
    }
}
