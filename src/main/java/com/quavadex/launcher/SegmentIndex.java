/*
 * Seek table over two parallel arrays, offsets and sizes, with a fixed duration; isSeekable always
 * returns true. Both lookups take an index from BuildVersion.binarySearchFloor and read that slot
 * of each array, so the arrays must have equal length and not be empty.
 */
package com.quavadex.launcher;

public final class SegmentIndex implements TimeSource {
    public final long durationUs;
    public final long[] offsets;
    public final long[] sizes;
    public final int segmentCount;
    public final long totalSize;

    public SegmentIndex(long[] offsets, long[] sizes, long durationUs, long totalSize, int segmentCount) {
        this.offsets = offsets;
        this.sizes = sizes;
        this.durationUs = durationUs;
        this.totalSize = totalSize;
        this.segmentCount = segmentCount;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final long getCurrentPosition() {
        return this.totalSize;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getPositionAt(long j) {
        // Searches sizes, but returns the offsets entry at the found index.
        return this.offsets[BuildVersion.binarySearchFloor(this.sizes, j, true)];
    }

    @Override
    public final ItemPair getSeekPoints(long j) {
        int binarySearchFloor = BuildVersion.binarySearchFloor(this.offsets, j, true);
        long offset = this.offsets[binarySearchFloor];
        SeekPoint seekPoint = new SeekPoint(offset, this.sizes[binarySearchFloor]);
        // Example: with offsets {0, 100, 200}, j = 150 and index 1, 100 < 150 and a later entry
        // exists, so points 1 and 2 are returned. An exact hit or the last index returns one point
        // twice.
        if (offset < j && binarySearchFloor != this.offsets.length - 1) {
            int i = binarySearchFloor + 1;
            return new ItemPair(seekPoint, new SeekPoint(this.offsets[i], this.sizes[i]));
        }
        return new ItemPair(seekPoint, seekPoint);
    }

    @Override
    public final int getWindowIndex() {
        return this.segmentCount;
    }
}
