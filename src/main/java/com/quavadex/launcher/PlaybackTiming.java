/*
 * Holds three times named as microseconds (position, buffered, duration), each with its own new
 * SeekState; UNSET puts one shared sentinel value in all three.
 */
package com.quavadex.launcher;

public final class PlaybackTiming {
    public static final PlaybackTiming UNSET = new PlaybackTiming(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L);
    public final long bufferedUs;
    public final long durationUs;
    public final long positionUs;
    public final SeekState state;

    public PlaybackTiming(long j, long j2, long j3) {
        this.positionUs = j;
        this.bufferedUs = j2;
        this.durationUs = j3;
        this.state = new SeekState();
    }
}
