/*
 * Pairs a time value with a keyframe flag; UNSET uses Long.MIN_VALUE + 1 and false.
 */
package com.quavadex.launcher;

public final class TimestampState {
    public static final TimestampState UNSET = new TimestampState(-9223372036854775807L, false);
    public final long timeUs;
    public final boolean isKeyframe;

    public TimestampState(long timeUs, boolean isKeyframe) {
        this.timeUs = timeUs;
        this.isKeyframe = isKeyframe;
    }
}
