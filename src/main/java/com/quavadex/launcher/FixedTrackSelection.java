/*
 * Holds a fixed choice of tracks from one TrackGroup. The constructor copies the chosen formats,
 * sorts them, and records each one's position in the group. Accessors that take a selection index
 * read from these two parallel arrays, and the first entry after sorting is reported as the
 * selected one. The speed, enable and playback hooks do nothing. A static helper sums a set of
 * values and passes each listener a checkpoint holding the total and that listener's own share.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Arrays;

public final class FixedTrackSelection implements TrackSelection {

    public int hashCache;
    public final int length;
    public final TrackFormat[] formats;
    public final int[] indices;

    public final int groupIndex;
    public final TrackGroup trackGroup;

    public FixedTrackSelection(int groupIndex, TrackGroup trackGroup, int[] tracks) {
        this.groupIndex = groupIndex;
        Assertions.k(tracks.length > 0);
        // Throws NullPointerException on a null group before any field is set.
        trackGroup.getClass();
        TrackFormat[] trackFormats = trackGroup.formats;
        this.trackGroup = trackGroup;
        this.length = tracks.length;
        this.formats = new TrackFormat[this.length];
        for (int i = 0; i < tracks.length; i++) {
            // Each entry of tracks is a position in the group's formats; an out-of-range value
            // throws ArrayIndexOutOfBoundsException.
            this.formats[i] = trackFormats[tracks[i]];
        }
        // Sorting reorders the formats, so the indices array must be rebuilt from the sorted array
        // below rather than copied from tracks.
        Arrays.sort(this.formats, new SortComparator2(0));
        this.indices = new int[this.length];
        for (int i = 0; i < this.length; i++) {
            TrackFormat format = this.formats[i];
            // -1 when the format is not part of the group
            this.indices[i] = -1;
            for (int j = 0; j < trackFormats.length; j++) {
                // Formats are matched by reference, so if the same object appears twice in the
                // group, the first position wins.
                if (format == trackFormats[j]) {
                    this.indices[i] = j;
                    break;
                }
            }
        }
        long[] values = new long[this.length];
    }

    /**
     * Listener i is paired with values[i], so values needs at least list.size() entries. Null
     * listeners are skipped but still use up their value. For example, values {100, 300} gives
     * both listeners a total of 400, with shares 100 and 300.
     */
    public static void notifyListeners(ArrayList list, long[] values) {
        long total = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i];
        }
        for (int i = 0; i < list.size(); i++) {
            BufferBuilder listener = (BufferBuilder) list.get(i);
            if (listener != null) {
                listener.add(new AdaptationCheckpoint(total, values[i]));
            }
        }
    }

    @Override
    public void onSpeedChanged(float playbackSpeed) {
        int groupIndex = this.groupIndex;
    }

    @Override
    public void onEnable() {
        int groupIndex = this.groupIndex;
    }

    @Override
    public void onDisable() {
        int groupIndex = this.groupIndex;
    }

    private final void enable() {
    }

    public final void reset() {
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return this.trackGroup;
    }

    @Override
    public final int length() {
        return this.indices.length;
    }

    @Override
    public final TrackFormat getFormat(int index) {
        return this.formats[index];
    }

    @Override
    public final int getIndexInTrackGroup(int index) {
        return this.indices[index];
    }

    @Override
    public final int indexOfTrack(int track) {
        // A linear scan that returns the selection position holding that group index, or -1 if
        // none does.
        for (int i = 0; i < this.length; i++) {
            if (this.indices[i] == track) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final TrackFormat getSelectedFormat() {
        // Returns selection index 0, which is the first format in sorted order.
        return this.formats[0];
    }

    @Override
    public final int hashCode() {
        // A cached value of 0 means the hash is not yet computed, so a selection whose hash works
        // out to 0 recomputes it on every call.
        if (this.hashCache == 0) {
            this.hashCache = Arrays.hashCode(this.indices) + (System.identityHashCode(this.trackGroup) * 31);
        }
        return this.hashCache;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            FixedTrackSelection fixedTrackSelection = (FixedTrackSelection) obj;
            if (this.trackGroup.equals(fixedTrackSelection.trackGroup) && Arrays.equals(this.indices, fixedTrackSelection.indices)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int getSelectedIndex() {
        return this.indices[0];
    }

    private final void applyVolume(float volume) {
    }

    public final void release() {
    }

    @Override
    public final void setEnabled(boolean enabled) {
    }

    public final void setPlaybackSpeed(float speed) {
    }

    public final void stop() {
    }
}
