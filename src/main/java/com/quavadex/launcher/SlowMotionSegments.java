/*
 * Parcelable list of slow motion speed segments, checked at construction to be in order without
 * overlap. Equality, hashing and parceling all go through the list.
 */
package com.quavadex.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Timing information for slow motion.
 */
public final class SlowMotionSegments implements RemoteData {

    /**
     * Recreates instances from the list that writeToParcel writes.
     */
    public static final Parcelable.Creator<SlowMotionSegments> CREATOR = new MetadataEntryCreator(4);

    /**
     * The sequence of segments.
     *
     * <p>The segments are sorted in ascending order by {@link SpeedSegment#startTimeMs start time}
     * and do not overlap.
     */
    public final ArrayList segments;

    public SlowMotionSegments(ArrayList segments) {
        this.segments = segments;
        // Each segment must start no earlier than the previous one ends, so touching segments
        // pass: [0,100] then [100,200] is accepted, while [0,100] then [50,150] fails. Empty and
        // single-segment lists always pass.
        boolean segmentsOrdered = true;
        if (!segments.isEmpty()) {
            long lastSegmentEndTimeMs = ((SpeedSegment) segments.get(0)).endTimeMs;
            for (int i = 1; i < segments.size(); i++) {
                long segmentStartTimeMs = ((SpeedSegment) segments.get(i)).startTimeMs;
                if (segmentStartTimeMs < lastSegmentEndTimeMs) {
                    segmentsOrdered = false;
                    break;
                }
                lastSegmentEndTimeMs = ((SpeedSegment) segments.get(i)).endTimeMs;
            }
        }
        Assertions.check(segmentsOrdered);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SlowMotionSegments that = (SlowMotionSegments) o;
        return this.segments.equals(that.segments);
    }

    @Override
    public int hashCode() {
        return this.segments.hashCode();
    }

    public String toString() {
        return "SlowMotion: segments=" + this.segments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeList(this.segments);
    }
}
