/*
 * Fixed-size byte chunk of 8192 bytes that is linked with others in a circular doubly linked list
 * through next and prev. Bytes are read from pos and written at limit. Only an owner segment may
 * be written to. A segment made with share points at the same array, is not an owner, and marks
 * the source as shared, so the source is no longer compacted in place.
 */
package com.quavadex.launcher;

public final class Segment {
    public final byte[] data;
    public int limit;
    public final boolean owner;
    public Segment next;
    public Segment prev;
    public int pos;
    public boolean shared;

    public Segment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    /**
     * Unlinks this segment and returns its successor, or null when it was the only segment in the
     * ring; prev and next must be set first.
     */
    public final Segment pop() {
        Segment segment = this.next;
        if (segment == this) {
            segment = null;
        }
        this.prev.next = this.next;
        this.next.prev = this.prev;
        this.next = null;
        this.prev = null;
        return segment;
    }

    /**
     * Inserts the given segment directly after this one.
     */
    public final void push(Segment segment) {
        segment.prev = this;
        segment.next = this.next;
        this.next.prev = segment;
        this.next = segment;
    }

    public final Segment share() {
        this.shared = true;
        return new Segment(this.data, this.pos, this.limit, true);
    }

    /**
     * Moves byteCount bytes from this segment's pos to the target's limit, advancing both.
     */
    public final void writeTo(Segment to, int byteCount) {
        byte[] targetData = to.data;
        if (!to.owner) {
            Logger2.throwIllegalState("only owner can write");
            return;
        }
        int targetLimit = to.limit;
        // When the bytes do not fit after limit, unread bytes are moved to the front. That is
        // refused if the target is shared, or if even after the move they would not fit. Example:
        // pos 3000, limit 8000 and 1000 bytes: 9000 > 8192, but 9000 - 3000 = 6000 fits, so limit
        // becomes 5000 and pos 0.
        if (targetLimit + byteCount > 8192) {
            if (to.shared) {
                throw new IllegalArgumentException();
            }
            int targetPos = to.pos;
            if ((targetLimit + byteCount) - targetPos > 8192) {
                throw new IllegalArgumentException();
            }
            // Shift the unread bytes to the front to make room
            ArrayUtils.copyWithin(targetData, targetData, targetPos, targetLimit);
            to.limit -= to.pos;
            to.pos = 0;
        }
        byte[] sourceData = this.data;
        int writeOffset = to.limit;
        int readOffset = this.pos;
        System.arraycopy(sourceData, readOffset, targetData, writeOffset, (readOffset + byteCount) - readOffset);
        to.limit += byteCount;
        this.pos += byteCount;
    }

    /**
     * Creates a non-owner view over an existing array, used by share.
     */
    public Segment(byte[] data, int pos, int limit, boolean shared) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = false;
    }
}
