package com.quavadex.launcher;

/**
 * A byte array read front to back: position is the next byte to read, limit the end of valid
 * data. Multi-byte values are big-endian.
 */
public final class PlaybackError {
    public byte[] data;
    public int position;
    public int limit;

    public PlaybackError() {
        this.data = new byte[0];
    }

    /**
     * An array of the given size, all of it valid data.
     */
    public PlaybackError(int limit) {
        this.data = new byte[limit];
        this.limit = limit;
    }

    /**
     * Starts over with limit bytes of valid data, growing the array when it is too small.
     */
    public final void reset(int limit) {
        if (this.data.length < limit) {
            this.data = new byte[limit];
        }
        this.position = 0;
        this.limit = limit;
    }

    /**
     * Reads data from now on, with limit bytes of it valid.
     */
    public final void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public final int bytesLeft() {
        return this.limit - this.position;
    }

    public final void setPosition(int position) {
        if (position < 0 || position > this.limit) {
            throw new IllegalArgumentException("position " + position + " outside [0, " + this.limit + "]");
        }
        this.position = position;
    }

    public final void setLimit(int limit) {
        if (limit < 0 || limit > this.data.length) {
            throw new IllegalArgumentException("limit " + limit + " outside [0, " + this.data.length + "]");
        }
        this.limit = limit;
    }

    public final void skipBytes(int bytes) {
        setPosition(this.position + bytes);
    }

    public final void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(this.data, this.position, buffer, offset, length);
        this.position += length;
    }

    public final int readUnsignedByte() {
        return this.data[this.position++] & 0xFF;
    }

    public final int readUnsignedShort() {
        return (this.data[this.position++] & 0xFF) << 8 | (this.data[this.position++] & 0xFF);
    }

    public final int readUnsignedInt24() {
        return (this.data[this.position++] & 0xFF) << 16 | (this.data[this.position++] & 0xFF) << 8
                | (this.data[this.position++] & 0xFF);
    }

    public final long readUnsignedInt() {
        return (this.data[this.position++] & 0xFFL) << 24 | (this.data[this.position++] & 0xFFL) << 16
                | (this.data[this.position++] & 0xFFL) << 8 | (this.data[this.position++] & 0xFFL);
    }

    public final int readInt() {
        return (this.data[this.position++] & 0xFF) << 24 | (this.data[this.position++] & 0xFF) << 16
                | (this.data[this.position++] & 0xFF) << 8 | (this.data[this.position++] & 0xFF);
    }

    /**
     * Four bytes of which only the low 7 bits count (as in ID3 sizes).
     */
    public final int readSynchSafeInt() {
        int b1 = readUnsignedByte();
        int b2 = readUnsignedByte();
        int b3 = readUnsignedByte();
        int b4 = readUnsignedByte();
        return (b1 << 21) | (b2 << 14) | (b3 << 7) | b4;
    }
}
