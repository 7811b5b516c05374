/*
 * Immutable snapshot of a track's playback state: position, pause, mute and loop flags, indexed
 * timestamp entries, duration, an active flag, buffered-until time, width, height and bitrate. It
 * can be built from a Parcel or from direct values.
 */
package com.quavadex.launcher;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrackSnapshot {
    public final boolean active;
    public final long bufferedUntil;
    public final int bitrate;
    public final List entries;
    public final long duration;
    public final boolean looping;
    public final boolean muted;
    public final boolean paused;
    public final int width;
    public final int height;
    public final long position;

    /**
     * Fields are read in a fixed order (position, three flags, entry count and (int, long) pairs,
     * duration, active, bufferedUntil, width, height, bitrate), and the writer must use the same
     * order.
     */
    public TrackSnapshot(Parcel parcel) {
        this.position = parcel.readLong();
        // A byte of exactly 1 is true; any other value is false.
        this.paused = parcel.readByte() == 1;
        this.muted = parcel.readByte() == 1;
        this.looping = parcel.readByte() == 1;
        int entryCount = parcel.readInt();
        ArrayList entryList = new ArrayList(entryCount);
        for (int i = 0; i < entryCount; i++) {
            entryList.add(new IndexedTimestamp(parcel.readInt(), parcel.readLong()));
        }
        this.entries = Collections.unmodifiableList(entryList);
        this.duration = parcel.readLong();
        this.active = parcel.readByte() == 1;
        this.bufferedUntil = parcel.readLong();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.bitrate = parcel.readInt();
    }

    public TrackSnapshot(long position, boolean paused, boolean muted, boolean looping, ArrayList entryList, long duration, boolean active, long bufferedUntil, int width, int height, int bitrate) {
        this.position = position;
        this.paused = paused;
        this.muted = muted;
        this.looping = looping;
        // An unmodifiable view of the caller's list rather than a copy, so later changes to that
        // list still show through.
        this.entries = Collections.unmodifiableList(entryList);
        this.duration = duration;
        this.active = active;
        this.bufferedUntil = bufferedUntil;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}
