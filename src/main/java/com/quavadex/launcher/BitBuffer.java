package com.quavadex.launcher;

/**
 * Reads a byte array bit by bit, most significant bit first. The position is in bits.
 */
public final class BitBuffer {
    public byte[] data;
    private int byteOffset;
    private int bitOffset;
    private int byteLimit;

    public BitBuffer(byte[] data, int limit) {
        this.data = data;
        this.byteLimit = limit;
    }

    /** Reads data from its start; limit is the number of valid bytes. */
    public final void reset(byte[] data, int limit) {
        this.data = data;
        this.byteOffset = 0;
        this.bitOffset = 0;
        this.byteLimit = limit;
    }

    public final int bitsLeft() {
        return (this.byteLimit - this.byteOffset) * 8 - this.bitOffset;
    }

    public final int getPosition() {
        return this.byteOffset * 8 + this.bitOffset;
    }

    public final void setPosition(int position) {
        this.byteOffset = position / 8;
        this.bitOffset = position - this.byteOffset * 8;
        assertValidOffset();
    }

    public final void skipBits(int numBits) {
        int numBytes = numBits / 8;
        this.byteOffset += numBytes;
        this.bitOffset += numBits - numBytes * 8;
        if (this.bitOffset > 7) {
            this.byteOffset++;
            this.bitOffset -= 8;
        }
        assertValidOffset();
    }

    public final boolean readBit() {
        boolean bit = (this.data[this.byteOffset] & (0x80 >> this.bitOffset)) != 0;
        skipBits(1);
        return bit;
    }

    /** Reads up to 32 bits as an unsigned value (numBits 0 gives 0). */
    public final int readBits(int numBits) {
        if (numBits == 0) {
            return 0;
        }
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            value = (value << 1) | (readBit() ? 1 : 0);
        }
        return value;
    }

    /**
     * Reads numBits bits into buffer from its first byte on, 8 bits per byte; a last partial byte
     * keeps the bits in its high end.
     */
    public final void readBitsInto(byte[] buffer, int numBits) {
        int fullBytes = numBits / 8;
        for (int i = 0; i < fullBytes; i++) {
            buffer[i] = (byte) readBits(8);
        }
        int remaining = numBits - fullBytes * 8;
        if (remaining > 0) {
            int bits = readBits(remaining);
            buffer[fullBytes] = (byte) ((buffer[fullBytes] & (0xFF >> remaining)) | (bits << (8 - remaining)));
        }
    }

    private void assertValidOffset() {
        if (this.byteOffset < 0 || (this.byteOffset >= this.byteLimit && !(this.byteOffset == this.byteLimit && this.bitOffset == 0))) {
            throw new IllegalStateException("bit position out of range");
        }
    }
}
