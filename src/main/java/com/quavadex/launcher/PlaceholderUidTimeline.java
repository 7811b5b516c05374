/*
 * Wraps another timeline so that the given window uid reads as TimelineWindow.DEFAULT_UID and the
 * given period uid reads as the shared placeholderUid. getIndexOfPeriod turns that placeholder
 * back into the real period uid before asking the wrapped timeline. Other lookups go to the
 * wrapped timeline first and have their results edited afterwards.
 */
package com.quavadex.launcher;

import java.util.Objects;

public final class PlaceholderUidTimeline extends ForwardingTimeline {
    public static final Object placeholderUid = new Object();

    public final Object windowUid;

    public final Object periodUid;

    public PlaceholderUidTimeline(Timeline timeline, Object windowUid, Object periodUid) {
        super(timeline);
        this.windowUid = windowUid;
        this.periodUid = periodUid;
    }

    @Override
    public final int getIndexOfPeriod(Object uid) {
        Object realUid;
        // The placeholder is matched by identity. It is left unchanged when no real period uid was
        // given, so with a null periodUid it goes straight to the wrapped timeline.
        if (placeholderUid == uid && (realUid = this.periodUid) != null) {
            uid = realUid;
        }
        return this.timeline.getIndexOfPeriod(uid);
    }

    @Override
    public final PlaybackState getPeriod(int i, PlaybackState period, boolean setIds) {
        this.timeline.getPeriod(i, period, setIds);
        if (Objects.equals(period.windowUid, this.periodUid) && setIds) {
            period.windowUid = placeholderUid;
        }
        return period;
    }

    @Override
    public final Object getUidOfPeriod(int i) {
        Object uid = this.timeline.getUidOfPeriod(i);
        int sdkInt = Util.SDK_INT;
        return Objects.equals(uid, this.periodUid) ? placeholderUid : uid;
    }

    @Override
    public final TimelineWindow getWindow(int i, TimelineWindow window, long defaultPositionUs) {
        this.timeline.getWindow(i, window, defaultPositionUs);
        if (Objects.equals(window.uid, this.windowUid)) {
            window.uid = TimelineWindow.DEFAULT_UID;
        }
        return window;
    }
}
