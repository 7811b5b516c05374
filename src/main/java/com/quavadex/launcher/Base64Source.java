package com.quavadex.launcher;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Immutable byte string. data is never changed after construction; hash caches hashCode (0 means
 * not computed yet) and text caches the UTF-8 decoding.
 */
public class Base64Source {
    public static final Base64Source EMPTY = new Base64Source(new byte[0]);
    public final byte[] data;
    public transient int hash;
    public transient String text;

    public Base64Source(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        String result = this.text;
        if (result == null) {
            result = new String(this.data, StandardCharsets.UTF_8);
            this.text = result;
        }
        return result;
    }

    public int size() {
        return this.data.length;
    }

    public String hex() {
        char[] result = new char[this.data.length * 2];
        int i = 0;
        for (byte b : this.data) {
            result[i++] = Character.forDigit((b >> 4) & 15, 16);
            result[i++] = Character.forDigit(b & 15, 16);
        }
        return new String(result);
    }

    public byte[] toByteArray() {
        return this.data.clone();
    }

    public byte byteAt(int index) {
        return this.data[index];
    }

    /**
     * Compares byteCount bytes of this string from offset with other from otherOffset. Out of
     * range arguments give false.
     */
    public boolean rangeEquals(int offset, int otherOffset, int byteCount, byte[] other) {
        if (offset < 0 || offset > this.data.length - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        for (int i = 0; i < byteCount; i++) {
            if (this.data[offset + i] != other[otherOffset + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the first byteCount bytes of this string and of other are the same.
     */
    public boolean startsWithPrefix(Base64Source other, int byteCount) {
        if (size() < byteCount) {
            return false;
        }
        return other.rangeEquals(0, 0, byteCount, this.data);
    }

    /**
     * Returns this string when it holds no upper-case ASCII letter, otherwise a lowered copy.
     */
    public Base64Source toAsciiLowercase() {
        byte[] lowered = null;
        for (int i = 0; i < this.data.length; i++) {
            byte b = this.data[i];
            if (b >= 'A' && b <= 'Z') {
                if (lowered == null) {
                    lowered = this.data.clone();
                }
                lowered[i] = (byte) (b + 32);
            }
        }
        return lowered == null ? this : new Base64Source(lowered);
    }

    public byte[] copyBytes() {
        return this.data.clone();
    }

    /**
     * Appends the first byteCount bytes to the buffer.
     */
    public void writeTo(Buffer2 buffer, int byteCount) {
        int pos = 0;
        while (pos < byteCount) {
            Segment tail = buffer.writableSegment(1);
            int count = Math.min(byteCount - pos, 8192 - tail.limit);
            System.arraycopy(this.data, pos, tail.data, tail.limit, count);
            tail.limit += count;
            pos += count;
        }
        buffer.size += byteCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Base64Source) {
            Base64Source that = (Base64Source) o;
            return that.size() == this.data.length && that.rangeEquals(0, 0, this.data.length, this.data);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = this.hash;
        if (result != 0) {
            return result;
        }
        result = Arrays.hashCode(this.data);
        this.hash = result;
        return result;
    }

    @Override
    public String toString() {
        if (this.data.length == 0) {
            return "[size=0]";
        }
        return "[hex=" + hex() + "]";
    }
}
