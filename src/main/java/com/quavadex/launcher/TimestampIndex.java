/*
 * Per-stream index pairing frame numbers with file positions, used to answer seeks by time. Time
 * converts to frames through a truncated per-frame duration, durationUs / frameCount. Both arrays
 * start with 512 slots, and indexSize counts the filled entries.
 */
package com.quavadex.launcher;

public final class TimestampIndex {

    public final long durationUs;

    public final int frameCount;

    public final TrackSink trackOutput;

    public final int chunkId;

    public final int secondaryChunkId;

    public long startPosition;

    public int chunkCount;

    public int chunkSize;

    public int bytesRemaining;

    public int chunkIndex;

    public int indexSize;

    public long[] positions;

    public int[] frameIndices;

    public TimestampIndex(int streamId, int trackType, long durationUs, int frameCount, TrackSink trackOutput) {
        // Only track types 1 and 2 pass; type 2 gets the other type code and a secondary chunk id,
        // while type 1 gets -1.
        Assertions.checkArgument(trackType == 1 || trackType == 2);
        this.durationUs = durationUs;
        this.frameCount = frameCount;
        this.trackOutput = trackOutput;
        int typeCode = trackType == 2 ? 1667497984 : 1651965952;
        // Gives two digit characters only for ids 0 to 99: id 7 gives tens 0 and onesChar 55.
        int tens = streamId / 10;
        int onesChar = (streamId % 10) + 48;
        // The two decimal digits of the stream id as characters in the low bytes
        int streamIdChars = (tens + 48) | (onesChar << 8);
        this.chunkId = streamIdChars | typeCode;
        this.secondaryChunkId = trackType == 2 ? streamIdChars | 0x62640000 : -1;
        this.startPosition = -1L;
        this.positions = new long[512];
        this.frameIndices = new int[512];
    }

    public final SeekPoint getSeekPoint(int index) {
        // With durationUs 10000000 and frameCount 300, each frame lasts 33333 us, so frame 30 maps
        // to 999990; a frameCount of 0 throws ArithmeticException.
        return new SeekPoint((this.durationUs / ((long) this.frameCount)) * ((long) this.frameIndices[index]), this.positions[index]);
    }

    public final ItemPair getSeekPoints(long timeUs) {
        // With no entries, both points are time 0 at startPosition.
        if (this.indexSize == 0) {
            SeekPoint seekPoint = new SeekPoint(0L, this.startPosition);
            return new ItemPair(seekPoint, seekPoint);
        }
        int frameIndex = (int) (timeUs / (this.durationUs / ((long) this.frameCount)));
        int index = Util3.binarySearch(this.frameIndices, frameIndex, true, true);
        if (this.frameIndices[index] == frameIndex) {
            SeekPoint seekPoint = getSeekPoint(index);
            return new ItemPair(seekPoint, seekPoint);
        }
        SeekPoint seekPoint = getSeekPoint(index);
        int nextIndex = index + 1;
        // Without an exact match, the found entry is paired with the following one to bracket
        // timeUs.
        return nextIndex < this.positions.length ? new ItemPair(seekPoint, getSeekPoint(nextIndex)) : new ItemPair(seekPoint, seekPoint);
    }
}
