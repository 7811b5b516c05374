/*
 * Reads primitive values from a wrapped stream through a DataInputStream and counts the bytes
 * consumed in position. readShort, readUnsignedShort, readInt and readLong assemble bytes by hand
 * in the current byteOrder, and readFloat and readDouble build on them. readChar, readBoolean,
 * readUnsignedByte and readUTF are always big-endian. mark, reset and skipBytes throw, so
 * skipFully is the way to move forward.
 */
package com.quavadex.launcher;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class EndianDataInput extends InputStream implements DataInput {
    public static final ByteOrder BIG_ENDIAN = ByteOrder.BIG_ENDIAN;
    public static final ByteOrder LITTLE_ENDIAN = ByteOrder.LITTLE_ENDIAN;
    /**
     * Scratch array of 8192 bytes, allocated on first need by skipFully when skip makes no
     * progress.
     */
    public byte[] skipBuffer;
    /**
     * Can be changed between reads; only the hand-assembled readers and the float and double
     * readers follow it.
     */
    public ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    public final DataInputStream input;
    /**
     * Bytes consumed so far. Most readers add their width before reading, so it still advances
     * when that read then hits end of stream.
     */
    public int position;

    public EndianDataInput(byte[] bytes) {
        this(new ByteArrayInputStream(bytes));
    }

    public EndianDataInput(InputStream inputStream) {
        this(inputStream, 0);
    }

    // The second argument is not used; the position always starts at zero.
    public EndianDataInput(InputStream inputStream, int ignored) {
        input = new DataInputStream(inputStream);
        input.mark(0);
        position = 0;
    }

    /**
     * Skips exactly count bytes. It tries skip first, and when skip returns nothing it reads into
     * the scratch buffer in chunks of at most 8192. For example, count 10000 with skip stuck at 0
     * reads 8192 and then 1808 bytes. End of stream raises EOFException, and position grows only
     * after the loop has finished.
     */
    public final void skipFully(int count) throws IOException {
        int totalSkipped = 0;
        while (totalSkipped < count) {
            int skipped = (int) input.skip(count - totalSkipped);
            if (skipped > 0) {
                totalSkipped += skipped;
            } else {
                if (skipBuffer == null) {
                    skipBuffer = new byte[8192];
                }
                byte[] skipBuffer = this.skipBuffer;
                int read = input.read(skipBuffer, 0, Math.min(8192, count - totalSkipped));
                if (read != -1) {
                    totalSkipped += read;
                } else {
                    throw new EOFException(LauncherUtils2.concatIntBetweenStrings(count, "Reached EOF while skipping ", " bytes."));
                }
            }
        }
        position += totalSkipped;
    }

    public final int available() throws IOException {
        return this.input.available();
    }

    public final void mark(int i) {
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    /**
     * The position moves even when read returns -1 at end of stream.
     */
    public final int read() throws IOException {
        this.position++;
        return this.input.read();
    }

    public final int read(byte[] bArr, int i, int i2) throws IOException {
        int read = this.input.read(bArr, i, i2);
        // Only positive counts move the position, so -1 and zero-length reads leave it unchanged.
        if (read > 0) {
            this.position += read;
        }
        return read;
    }

    public final boolean readBoolean() throws IOException {
        this.position++;
        return this.input.readBoolean();
    }

    public final byte readByte() throws IOException {
        this.position++;
        // The raw read lets -1 become an EOFException; values 128..255 turn into negative bytes.
        int read = this.input.read();
        if (read >= 0) {
            return (byte) read;
        }
        throw new EOFException();
    }

    /**
     * DataInputStream.readChar is big-endian, so byteOrder has no effect here.
     */
    public final char readChar() throws IOException {
        this.position += 2;
        return this.input.readChar();
    }

    public final double readDouble() throws IOException {
        // Built from readLong, so the bit pattern follows byteOrder.
        return Double.longBitsToDouble(readLong());
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final void readFully(byte[] bArr) throws IOException {
        this.position += bArr.length;
        this.input.readFully(bArr);
    }

    public final void readFully(byte[] bArr, int off, int len) throws IOException {
        this.position += len;
        this.input.readFully(bArr, off, len);
    }

    public final int readInt() throws IOException {
        this.position += 4;
        int read = this.input.read();
        int read2 = this.input.read();
        int read3 = this.input.read();
        int read4 = this.input.read();
        // read returns -1 as its only negative value, so the OR is negative exactly when any byte
        // hit end of stream.
        if ((read | read2 | read3 | read4) >= 0) {
            if (this.byteOrder == LITTLE_ENDIAN) {
                // Bytes 01 02 03 04 give 0x04030201 here and 0x01020304 in big-endian order.
                return (read4 << 24) + (read3 << 16) + (read2 << 8) + read;
            }
            if (this.byteOrder == BIG_ENDIAN) {
                return (read << 24) + (read2 << 16) + (read3 << 8) + read4;
            }
            // Reached only when byteOrder is neither constant; the four bytes are already consumed
            // and 0 is returned.
            Log2.warn(this.byteOrder, "Invalid byte order: ");
            return 0;
        }
        throw new EOFException();
    }

    public final String readLine() {
        return null;
    }

    public final long readLong() throws IOException {
        this.position += 8;
        int read = this.input.read();
        int read2 = this.input.read();
        int read3 = this.input.read();
        int read4 = this.input.read();
        int read5 = this.input.read();
        int read6 = this.input.read();
        int read7 = this.input.read();
        int read8 = this.input.read();
        if ((read | read2 | read3 | read4 | read5 | read6 | read7 | read8) >= 0) {
            if (this.byteOrder == LITTLE_ENDIAN) {
                // Each byte is widened to long before shifting, because an int shift by 32..56 is
                // taken modulo 32 and would corrupt the result.
                return ((long) read8 << 56) + ((long) read7 << 48) + ((long) read6 << 40) + ((long) read5 << 32) + ((long) read4 << 24) + ((long) read3 << 16) + ((long) read2 << 8) + ((long) read);
            }
            if (this.byteOrder == BIG_ENDIAN) {
                return ((long) read << 56) + ((long) read2 << 48) + ((long) read3 << 40) + ((long) read4 << 32) + ((long) read5 << 24) + ((long) read6 << 16) + ((long) read7 << 8) + ((long) read8);
            }
            Log2.warn(this.byteOrder, "Invalid byte order: ");
            return 0;
        }
        throw new EOFException();
    }

    public final short readShort() throws IOException {
        this.position += 2;
        int read = this.input.read();
        int read2 = this.input.read();
        if ((read | read2) >= 0) {
            if (this.byteOrder == LITTLE_ENDIAN) {
                // The cast keeps the low 16 bits, so bytes FF FF give -1, where readUnsignedShort
                // gives 65535.
                return (short) ((read2 << 8) + read);
            }
            if (this.byteOrder == BIG_ENDIAN) {
                return (short) ((read << 8) + read2);
            }
            Log2.warn(this.byteOrder, "Invalid byte order: ");
            return 0;
        }
        throw new EOFException();
    }

    public final String readUTF() throws IOException {
        // The length prefix is read big-endian whatever byteOrder holds. Prefix and body are then
        // rebuilt into one buffer so DataInputStream.readUTF can decode the modified UTF-8.
        this.position += 2;
        int utfLength = this.input.readUnsignedShort();
        this.position += utfLength;
        // A length of 5 gives a 7-byte buffer starting 00 05, followed by the five body bytes.
        byte[] utfBytes = new byte[utfLength + 2];
        utfBytes[0] = (byte) (utfLength >> 8);
        utfBytes[1] = (byte) utfLength;
        this.input.readFully(utfBytes, 2, utfLength);
        return new DataInputStream(new ByteArrayInputStream(utfBytes)).readUTF();
    }

    public final int readUnsignedByte() throws IOException {
        this.position++;
        return this.input.readUnsignedByte();
    }

    public final int readUnsignedShort() throws IOException {
        this.position += 2;
        int read = this.input.read();
        int read2 = this.input.read();
        if ((read | read2) >= 0) {
            if (this.byteOrder == LITTLE_ENDIAN) {
                return (read2 << 8) + read;
            }
            if (this.byteOrder == BIG_ENDIAN) {
                return (read << 8) + read2;
            }
            Log2.warn(this.byteOrder, "Invalid byte order: ");
            return 0;
        }
        throw new EOFException();
    }

    public final void reset() {
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }

    public final int skipBytes(int i) {
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }
}
