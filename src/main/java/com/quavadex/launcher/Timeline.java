package com.quavadex.launcher;

import android.util.Pair;

/**
 * The structure of the media being played: windows (what the user sees as items) made of periods
 * (what sources load). PlaybackState describes one period.
 */
public abstract class Timeline {
    /** A timeline with no windows and no periods. */
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public PlaybackState getPeriod(int periodIndex, PlaybackState period, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            return -1;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            throw new IndexOutOfBoundsException();
        }
    };

    public abstract int getWindowCount();

    public abstract TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs);

    public abstract int getPeriodCount();

    /** Fills period; its ids are filled only when setIds is true. */
    public abstract PlaybackState getPeriod(int periodIndex, PlaybackState period, boolean setIds);

    /** The index of the period with this uid, or -1. */
    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window) {
        return getWindow(windowIndex, window, 0L);
    }

    public PlaybackState getPeriodByUid(Object uid, PlaybackState period) {
        return getPeriod(getIndexOfPeriod(uid), period, true);
    }

    /**
     * Turns a position in a window into the uid of the period holding it and the position in that
     * period, kept inside the period. An unset position means the window's default position; null
     * is returned when that is unset too.
     */
    public final Pair<Object, Long> getPeriodPosition(TimelineWindow window, PlaybackState period, int windowIndex,
            long windowPositionUs) {
        getWindow(windowIndex, window, 0L);
        if (windowPositionUs == -9223372036854775807L) {
            windowPositionUs = window.defaultPositionUs;
            if (windowPositionUs == -9223372036854775807L) {
                return null;
            }
        }
        int periodIndex = window.firstPeriodIndex;
        getPeriod(periodIndex, period, false);
        while (periodIndex < window.lastPeriodIndex && period.positionUs == windowPositionUs
                && getPeriod(periodIndex + 1, period, false).positionUs <= windowPositionUs) {
            periodIndex++;
        }
        getPeriod(periodIndex, period, true);
        long periodPositionUs = windowPositionUs - period.positionUs;
        if (period.durationUs != -9223372036854775807L) {
            periodPositionUs = Math.min(periodPositionUs, period.durationUs - 1);
        }
        periodPositionUs = Math.max(0L, periodPositionUs);
        return Pair.create(period.windowUid, periodPositionUs);
    }
}
