/*
 * Mutable holder for the last timestamp, starting at Long.MIN_VALUE below any real value, plus a
 * factory for TimestampSource objects bound to this holder.
 */
package com.quavadex.launcher;

public final class TimestampHolder {

    public long lastTimestamp;

    public TimestampHolder() {
        lastTimestamp = Long.MIN_VALUE;
    }

    public TimestampSource createSource() {
        return new TimestampSource(this);
    }

    /**
     * This constructor ignores its argument and leaves lastTimestamp at 0 instead of
     * Long.MIN_VALUE.
     */
    public TimestampHolder(int i) {}
}
