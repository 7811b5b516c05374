package com.quavadex.launcher;

/**
 * One window of a Timeline: the media item it plays, whether it can be seeked or may change, its
 * default start position and duration, and the periods it spans. Times are in microseconds;
 * -9223372036854775807L marks an unset time.
 */
public final class TimelineWindow {
    /** The uid of a timeline's only window. */
    public static final Object DEFAULT_UID = new Object();

    public Object uid = DEFAULT_UID;
    public Ad mediaItem;
    public Object liveConfiguration;
    public boolean isSeekable;
    public boolean isDynamic;
    public boolean isPlaceholder;
    public long defaultPositionUs;
    public long durationUs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
    public long positionInFirstPeriodUs;

    /**
     * Describes the timeline's only window, spanning period 0 from its start. The uid becomes
     * DEFAULT_UID and isPlaceholder is cleared.
     */
    public TimelineWindow set(Ad mediaItem, boolean isSeekable, boolean isDynamic, Object liveConfiguration,
            long defaultPositionUs, long durationUs) {
        this.uid = DEFAULT_UID;
        this.mediaItem = mediaItem;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.liveConfiguration = liveConfiguration;
        this.defaultPositionUs = defaultPositionUs;
        this.durationUs = durationUs;
        this.firstPeriodIndex = 0;
        this.lastPeriodIndex = 0;
        this.positionInFirstPeriodUs = 0L;
        this.isPlaceholder = false;
        return this;
    }
}
