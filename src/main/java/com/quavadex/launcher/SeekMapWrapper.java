/*
 * Seek map with three behaviours chosen by mode: 0 asks every track of a SeekMapGroup and keeps
 * the earliest answer, 1 searches a SegmentTable's sample index, and 2, the default, returns one
 * fixed pair for every query and reports itself unseekable.
 */
package com.quavadex.launcher;

public class SeekMapWrapper implements SeekMap {
    public int mode = 2;
    public final Object delegate;
    public final long startTimeUs;

    public SeekMapWrapper(long firstSampleTimeUs, long durationUs) {
        this.startTimeUs = firstSampleTimeUs;
        // A second argument of zero gives SeekPoint.ZERO; any other value becomes the byte
        // position of a seek point at time 0.
        SeekPoint seekPoint = durationUs == 0 ? SeekPoint.ZERO : new SeekPoint(0L, durationUs);
        this.delegate = new ItemPair(seekPoint, seekPoint);
    }

    public SeekMapWrapper(long startTimeUs) {
        this(startTimeUs, 0L);
    }

    /**
     * The delegate's type must match the mode: SeekMapGroup for 0, SegmentTable for 1, ItemPair
     * otherwise.
     */
    public SeekMapWrapper(int i, long j, Object obj) {
        this.mode = i;
        this.delegate = obj;
        this.startTimeUs = j;
    }

    @Override
    public final long getDurationUs() {
        // Modes 0 and 2 report the stored long; mode 1 asks the SegmentTable.
        switch (this.mode) {
            case 0:
                return this.startTimeUs;
            case 1:
                return ((SegmentTable) this.delegate).durationUs();
            default:
                return this.startTimeUs;
        }
    }

    @Override
    public final ItemPair getSeekPoints(long timeUs) {
        if (this.mode != 0) {
            if (this.mode == 1) {
                Assertions.checkNotNull(((SegmentTable) this.delegate).sampleIndex);
                SampleIndex index = ((SegmentTable) this.delegate).sampleIndex;
                long[] jArr = (long[]) index.timestamps;
                long[] jArr2 = (long[]) index.offsets;
                // The time is scaled to timescale units (timescale 90000 and 2000000 us give
                // 180000), clamped to 0..sampleCount-1, and the last timestamp not above it is
                // found; -1 means there is none.
                int sampleNumberForTimeUsLocal = Util3.binarySearchFloor(jArr, Util3.clamp((((SegmentTable) this.delegate).timescale * timeUs) / 1000000, 0L, ((SegmentTable) this.delegate).sampleCount - 1), false);
                // With no earlier sample, the seek falls back to time 0 and offset 0.
                long timestampUs = sampleNumberForTimeUsLocal == -1 ? 0L : jArr[sampleNumberForTimeUsLocal];
                long position = sampleNumberForTimeUsLocal != -1 ? jArr2[sampleNumberForTimeUsLocal] : 0L;
                // The stored long is added as a base to the sample's offset.
                SeekPoint seekPoint = new SeekPoint((timestampUs * 1000000) / ((SegmentTable) this.delegate).timescale, this.startTimeUs + position);
                // An exact hit or the last sample needs no second point.
                if (seekPoint.timeUs == timeUs || sampleNumberForTimeUsLocal == jArr.length - 1) {
                    return new ItemPair(seekPoint, seekPoint);
                }
                int i = sampleNumberForTimeUsLocal + 1;
                // Otherwise the next sample gives the second point of the pair, after the target.
                SeekPoint seekPoint2 = new SeekPoint((jArr[i] * 1000000) / ((SegmentTable) this.delegate).timescale, this.startTimeUs + jArr2[i]);
                return new ItemPair(seekPoint, seekPoint2);
            }
            return (ItemPair) this.delegate;
        }
        int index2 = 1;
        // tracks[0] is read without a check, so the group must hold at least one track.
        ItemPair itemPairSeekPoints = ((SeekMapGroup) this.delegate).tracks[0].getSeekPoints(timeUs);
        while (true) {
            TimestampIndex[] timestampIndexArr = ((SeekMapGroup) this.delegate).tracks;
            if (index2 < timestampIndexArr.length) {
                ItemPair itemPairSeekPoints2 = timestampIndexArr[index2].getSeekPoints(timeUs);
                // The track whose first seek point is earliest wins, so the seek does not start
                // after any track's point; the strict less-than keeps the earlier track on ties.
                if (itemPairSeekPoints2.first.timeUs < itemPairSeekPoints.first.timeUs) {
                    itemPairSeekPoints = itemPairSeekPoints2;
                }
                index2++;
            } else {
                return itemPairSeekPoints;
            }
        }
    }

    @Override
    public final boolean isSeekable() {
        switch (this.mode) {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }
}
