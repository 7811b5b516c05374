package com.quavadex.launcher;

/**
 * A source of timestamps bound to the TimestampHolder that created it (which keeps the last
 * timestamp handed out).
 */
public final class TimestampSource {
    public final TimestampHolder holder;

    public TimestampSource(TimestampHolder holder) {
        this.holder = holder;
    }
}
