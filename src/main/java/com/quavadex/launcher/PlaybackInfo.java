/*
 * Immutable value pairing a current and a next timeline, window index and period id, together with
 * a duration, a position and two buffered figures. equals and hashCode cover the same ten fields,
 * so instances built from equal arguments compare equal and produce the same hash.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import java.util.Arrays;

public final class PlaybackInfo {

    public final long durationUs;
    public final Timeline timeline;
    public final int windowIndex;
    public final MediaPeriodId periodId;
    public final long positionUs;
    public final Timeline nextTimeline;
    public final int nextWindowIndex;
    public final MediaPeriodId nextPeriodId;
    public final long bufferedPositionUs;
    public final long totalBufferedDurationUs;

    public PlaybackInfo(long durationUs, Timeline timeline, int windowIndex, MediaPeriodId periodId,
            long positionUs, Timeline nextTimeline, int nextWindowIndex, MediaPeriodId nextPeriodId,
            long bufferedPositionUs, long totalBufferedDurationUs) {

        this.durationUs = durationUs;
        this.timeline = timeline;
        this.windowIndex = windowIndex;
        this.periodId = periodId;
        this.positionUs = positionUs;
        this.nextTimeline = nextTimeline;
        this.nextWindowIndex = nextWindowIndex;
        this.nextPeriodId = nextPeriodId;
        this.bufferedPositionUs = bufferedPositionUs;
        this.totalBufferedDurationUs = totalBufferedDurationUs;
    }

    /**
     * Two instances are equal only if they have the exact same runtime class and all ten fields
     * match.
     */
    @Override
    public final boolean equals(Object other) {

        if (this == other) {
            return true;
        } else if (other != null) {

            Class<?> thisClass = this.getClass();
            Class<?> otherClass = other.getClass();

            // Comparing classes exactly, rather than using instanceof, keeps equals symmetric. The
            // class is final, so in practice this check only rejects objects that are not
            // PlaybackInfo.
            if (thisClass == otherClass) {

                PlaybackInfo that = ((PlaybackInfo) other);

                // The cheap primitive comparisons run first, so the object comparisons below are
                // skipped as soon as a number differs.
                if (durationUs == that.durationUs
                        && windowIndex == that.windowIndex
                        && positionUs == that.positionUs
                        && nextWindowIndex == that.nextWindowIndex
                        && bufferedPositionUs == that.bufferedPositionUs
                        && totalBufferedDurationUs == that.totalBufferedDurationUs) {

                    Timeline thisTimeline = timeline;
                    Timeline thatTimeline = that.timeline;

                    boolean result;

                    // Each reference field is compared through ObjectUtils.areEqual rather than by
                    // calling equals directly on this instance's field.
                    if (ObjectUtils.areEqual(thisTimeline, thatTimeline) && ObjectUtils.areEqual(periodId, that.periodId) && ObjectUtils.areEqual(nextTimeline, that.nextTimeline) && ObjectUtils.areEqual(nextPeriodId, that.nextPeriodId)) {

                        result = true;
                    } else {

                        result = false;
                    }

                    return result;
                } else {

                    return false;
                }
            } else {

                return false;
            }
        } else {

            return false;
        }
    }

    @Override
    public final int hashCode() {

        // Boxes all ten fields in a fixed order. Arrays.hashCode depends on that order, and it
        // covers exactly the fields equals compares, which keeps the two methods consistent.
        Object[] values = new Object[10];

        values[0] = durationUs;
        values[1] = timeline;
        values[2] = windowIndex;

        values[3] = periodId;
        values[4] = positionUs;
        values[5] = nextTimeline;

        values[6] = nextWindowIndex;
        values[7] = nextPeriodId;
        values[8] = bufferedPositionUs;

        values[9] = totalBufferedDurationUs;

        return Arrays.hashCode(values);
    }
}
