/*
 * Maps media times to byte offsets through parallel per-chunk arrays, so a player can seek within
 * a chunked stream. The total duration is derived once in the constructor, and seeks find the
 * nearest chunk start through a floor binary search.
 */
package com.quavadex.launcher;

import java.util.Arrays;

public final class ChunkIndex implements SeekMap {
    public final int length;
    public final int[] sizes;
    public final long[] offsets;
    public final long[] durationsUs;
    public final long[] timesUs;
    public final long totalDurationUs;

    /**
     * The four arrays are indexed by chunk number and must be the same length; the chunk count is
     * taken from sizes.
     */
    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        int length = sizes.length;
        this.length = length;
        if (length > 0) {
            int last = length - 1;
            // The total is the last chunk's start plus its duration, e.g. start 9,000,000 and
            // duration 1,000,000 give 10,000,000; with no chunks it is 0.
            this.totalDurationUs = durationsUs[last] + timesUs[last];
        } else {
            this.totalDurationUs = 0L;
        }
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final ItemPair getSeekPoints(long timeUs) {
        long[] times = this.timesUs;
        // index is the chunk whose start time is the floor of timeUs.
        int index = Util3.binarySearchFloor(times, timeUs, true);
        long time = times[index];
        long[] chunkOffsets = this.offsets;
        SeekPoint seekPoint = new SeekPoint(time, chunkOffsets[index]);
        // An exact hit or the last chunk gives a single point twice; otherwise the pair brackets
        // timeUs, e.g. starts [0, 2000000, 4000000] and timeUs 3000000 give the points at 2000000
        // and 4000000.
        if (time >= timeUs || index == this.length - 1) {
            return new ItemPair(seekPoint, seekPoint);
        }
        int next = index + 1;
        return new ItemPair(seekPoint, new SeekPoint(times[next], chunkOffsets[next]));
    }

    @Override
    public final long getDurationUs() {
        return this.totalDurationUs;
    }

    public final String toString() {
        return "ChunkIndex(length=" + this.length + ", sizes=" + Arrays.toString(this.sizes) + ", offsets=" + Arrays.toString(this.offsets) + ", timeUs=" + Arrays.toString(this.timesUs) + ", durationsUs=" + Arrays.toString(this.durationsUs) + ")";
    }
}
