package com.quavadex.launcher;

import java.util.List;

/**
 * Cues shown together from startTimeUs for durationUs. Either time may be unset
 * (-9223372036854775807L); endTimeUs is then unset too.
 */
public final class CueBatch {
    public final List cues;
    public final long startTimeUs;
    public final long durationUs;
    public final long endTimeUs;

    public CueBatch(List cues, long startTimeUs, long durationUs) {
        this.cues = cues;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.endTimeUs = startTimeUs == -9223372036854775807L || durationUs == -9223372036854775807L
                ? -9223372036854775807L : startTimeUs + durationUs;
    }
}
