/*
 * Delegating timeline: counts, periods and uid lookups go straight to the wrapped timeline, and
 * only getWindow can change the answer, by replacing the window's media item.
 */
package com.quavadex.launcher;

/**
 * A timeline that answers with the timeline it wraps. When made with a media item, every window
 * reports that item instead of its own.
 */
public class ForwardingTimeline extends Timeline {
    public final Timeline timeline;
    /**
     * Null (the one-argument constructor) keeps each window's own media item.
     */
    public final Ad mediaItem;

    public ForwardingTimeline(Timeline timeline) {
        this(timeline, null);
    }

    public ForwardingTimeline(Timeline timeline, Ad mediaItem) {
        this.timeline = timeline;
        this.mediaItem = mediaItem;
    }

    @Override
    public int getWindowCount() {
        return timeline.getWindowCount();
    }

    @Override
    public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
        // Set after the delegate call fills the caller's window object, so the replacement is what
        // the caller reads.
        if (mediaItem != null) {
            window.mediaItem = mediaItem;
        }
        return window;
    }

    @Override
    public int getPeriodCount() {
        return timeline.getPeriodCount();
    }

    @Override
    public PlaybackState getPeriod(int periodIndex, PlaybackState period, boolean setIds) {
        // Periods pass through as they are; the replacement item affects windows only.
        return timeline.getPeriod(periodIndex, period, setIds);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return timeline.getIndexOfPeriod(uid);
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return timeline.getUidOfPeriod(periodIndex);
    }
}
