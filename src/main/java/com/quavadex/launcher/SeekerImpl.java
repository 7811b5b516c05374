/*
 * Seeker with an untyped header and table plus a one-shot pending position. startSeek picks a
 * position from the table, read hands it out once as a negative code, and createSeekMap wraps the
 * header as a segment table starting at startPosition.
 */
package com.quavadex.launcher;

public final class SeekerImpl implements Seeker {

    public Object header;

    public Object table;

    public long startPosition;

    public long pendingSeekPosition;

    /**
     * Queues the position just past the first size bytes, so the first read asks for startPosition
     * + size.
     */
    public SeekerImpl(int size, long startPosition) {
        Assertions.checkState(this.header == null);
        this.startPosition = startPosition;
        this.pendingSeekPosition = startPosition + size;
    }

    @Override
    public long read(ExtractorSource input) {
        // A negative pending value means nothing is queued. Resetting to -1 makes each queued
        // position come out once: 1000 yields -1002, then -1.
        long position = this.pendingSeekPosition;
        if (position < 0) {
            return -1L;
        }
        this.pendingSeekPosition = -1L;
        // A pending position is reported as a negative value.
        return -(2 + position);
    }

    @Override
    public SeekMap createSeekMap() {
        // startPosition must not be -1 here.
        Assertions.checkState(this.startPosition != -1);
        return new SeekMapWrapper(1, this.startPosition, (SegmentTable) this.header);
    }

    @Override
    public void startSeek(long target) {
        // table must be the stream's SampleIndex here; the chosen entry is the floor match for
        // target.
        long[] positions = (long[]) ((SampleIndex) this.table).timestamps;
        this.pendingSeekPosition = positions[Util3.binarySearchFloor(positions, target, true)];
    }

    public SeekerImpl(Object header, Object table, long startPosition, long pendingSeekPosition) {
        this.header = header;
        this.table = table;
        this.startPosition = startPosition;
        this.pendingSeekPosition = pendingSeekPosition;
    }

    public SeekerImpl() {
    }
}
