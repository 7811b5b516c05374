/*
 * Immutable pair of start and end times. UNSET holds -9223372036854775807 in both and is shared as
 * the no-range marker.
 */
package com.quavadex.launcher;

public final class TimeRange {
    public static final TimeRange UNSET = new TimeRange(-9223372036854775807L, -9223372036854775807L);
    public final long endTimeUs;
    public final long startTimeUs;

    public TimeRange(long startTimeUs, long endTimeUs) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
