package com.quavadex.launcher;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * One segment of a semaphore's waiter queue: SemaphoreConstants.SEGMENT_SIZE slots, linked back to
 * the previous segment. pointers counts the references that keep the segment alive.
 */
public final class PermitSegment {
    public final long id;
    public PermitSegment prev;
    public int pointers;
    public final AtomicReferenceArray acquirers = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);

    public PermitSegment(long id, PermitSegment prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.pointers = pointers;
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + "]";
    }
}
