/*
 * Converts between time and byte position in a data region that starts at dataStart, using an
 * optional 100-entry seek table. Entry i is the position, on a 0..256 scale of dataSize, where i
 * percent of durationUs begins. getSeekPoints interpolates from time to position, and
 * getPositionAt interpolates from position back to time. Both treat the interval after entry 99 as
 * ending at 256. Without a table, every seek goes to dataStart + minSeekOffset and every position
 * maps to time 0.
 */
package com.quavadex.launcher;

public final class SeekTableSeeker implements TimeSource {
    public final int averageBitrate;
    public final long dataEnd;
    public final long dataSize;
    public final long dataStart;
    public final long durationUs;
    public final int minSeekOffset;
    public final long[] seekTable;

    public SeekTableSeeker(final long dataStart, final int minSeekOffset, final long durationUs, final int averageBitrate, final long dataSize, final long[] seekTable) {
        this.dataStart = dataStart;
        this.minSeekOffset = minSeekOffset;
        this.durationUs = durationUs;
        this.averageBitrate = averageBitrate;
        this.dataSize = dataSize;
        this.seekTable = seekTable;
        // An unknown size (-1) gives dataEnd -1; otherwise dataEnd is the first byte past the
        // region.
        this.dataEnd = dataSize != -1L ? dataStart + dataSize : -1L;
    }

    @Override
    public final long getCurrentPosition() {
        return this.dataEnd;
    }

    @Override
    public final boolean isSeekable() {
        return this.seekTable != null;
    }

    @Override
    public final long getPositionAt(final long position) {
        long offset = position - this.dataStart;
        // Offsets at or below minSeekOffset, like any position when there is no table, map to time
        // 0.
        if (isSeekable() && offset > this.minSeekOffset) {
            long[] seekTable = this.seekTable;
            Assertions.checkNotNull(seekTable);
            // The table maps 100 time percentages to positions scaled to 0..256
            double scaledPosition = (offset * 256.0d) / this.dataSize;
            int index = Util3.binarySearch(seekTable, (long) scaledPosition, true);
            long durationUs = this.durationUs;
            long startTime = (index * durationUs) / 100L;
            long startPosition = seekTable[index];
            int nextIndex = index + 1;
            long endTime = (durationUs * nextIndex) / 100L;
            long endPosition;
            // The table has no entry 100, so the last interval ends at the full scale of 256.
            if (index == 99) {
                endPosition = 256L;
            } else {
                endPosition = seekTable[nextIndex];
            }
            // Example: with durationUs 10,000,000 and index 10, the interval runs from 1,000,000
            // to 1,100,000 us. With seekTable[10]=20 and seekTable[11]=30, a scaled position of 25
            // gives fraction 0.5 and a result of 1,050,000 us. Equal neighbouring entries give
            // fraction 0 and avoid a division by zero.
            double fraction = startPosition == endPosition ? 0.0d : (scaledPosition - startPosition) / (endPosition - startPosition);
            return Math.round(fraction * (endTime - startTime)) + startTime;
        }
        return 0L;
    }

    @Override
    public final ItemPair getSeekPoints(final long timeUs) {
        if (!isSeekable()) {
            SeekPoint seekPoint = new SeekPoint(0L, this.dataStart + this.minSeekOffset);
            return new ItemPair(seekPoint, seekPoint);
        }
        long clampedTime = Util3.clamp(timeUs, 0L, this.durationUs);
        double percent = (clampedTime * 100.0d) / this.durationUs;
        double scaledPosition = 0.0d;
        if (!(percent <= 0.0d)) {
            if (percent >= 100.0d) {
                scaledPosition = 256.0d;
            } else {
                int prevIndex = (int) percent;
                long[] seekTable = this.seekTable;
                Assertions.checkNotNull(seekTable);
                double prevPosition = seekTable[prevIndex];
                double nextPosition = prevIndex == 99 ? 256.0d : seekTable[prevIndex + 1];
                // Example: percent 12.5 with seekTable[12]=30 and seekTable[13]=34 gives 30 + 4 ×
                // 0.5 = 32. With dataSize 256,000 that becomes an offset of 32,000 bytes.
                scaledPosition = (nextPosition - prevPosition) * (percent - prevIndex) + prevPosition;
            }
        }
        long dataSize = this.dataSize;
        // The offset is kept within minSeekOffset..dataSize-1, so the seek point stays inside the
        // data region.
        long positionOffset = Util3.clamp(Math.round((scaledPosition / 256.0d) * dataSize), this.minSeekOffset, dataSize - 1L);
        SeekPoint seekPoint = new SeekPoint(clampedTime, this.dataStart + positionOffset);
        // Both points of the pair are the same exact seek point.
        return new ItemPair(seekPoint, seekPoint);
    }

    @Override
    public final int getWindowIndex() {
        return this.averageBitrate;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }
}
