package com.quavadex.launcher;

/**
 * An item with a presentation time in microseconds (-9223372036854775807 when unset) and a
 * timestamp that orders items.
 */
public final class TimedItem {
    public final long timeUs;
    public final long timestamp;

    public TimedItem(long timeUs, long timestamp) {
        this.timeUs = timeUs;
        this.timestamp = timestamp;
    }
}
