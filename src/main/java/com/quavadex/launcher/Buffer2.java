/*
 * Writers get room through writableSegment and advance the tail's limit. Readers advance the
 * head's pos and pop and recycle a head segment once pos reaches limit. Every change to pos or
 * limit is matched by a change to size, so size always equals the total of limit minus pos over
 * all segments. An empty buffer may have head null; readers handle both cases.
 */
package com.quavadex.launcher;

import java.nio.charset.StandardCharsets;

/**
 * Byte buffer made of a circular list of pooled 8192-byte segments. Bytes are appended at the
 * tail (head.prev) and read from the head. size counts the readable bytes.
 */
public final class Buffer2 {
    public Segment head;
    public long size;

    /**
     * The tail segment with room for at least minimumCapacity bytes, taking a new segment from the
     * pool when the tail is full, shared or absent.
     */
    public final Segment writableSegment(int minimumCapacity) {
        // A request must fit inside one 8192-byte segment.
        if (minimumCapacity < 1 || minimumCapacity > 8192) {
            throw new IllegalArgumentException("unexpected capacity");
        }
        Segment head = this.head;
        // With no segments, the new one points to itself both ways, forming a one-element circle.
        if (head == null) {
            Segment result = SegmentPool.take();
            this.head = result;
            result.prev = result;
            result.next = result;
            return result;
        }
        Segment tail = head.prev;
        // A new segment is added when the tail lacks room or is not owned by this buffer. For
        // example, tail.limit 8190 with minimumCapacity 4 gives 8194, which is over 8192, so a
        // fresh segment is pushed after the tail.
        if (tail.limit + minimumCapacity > 8192 || !tail.owner) {
            Segment next = SegmentPool.take();
            tail.push(next);
            return next;
        }
        return tail;
    }

    public final boolean exhausted() {
        return this.size == 0;
    }

    /** Drops every buffered byte, returning the segments to the pool. */
    public final void clear() {
        // The loop ends only when pop leaves head null, recycling each segment on the way.
        while (this.head != null) {
            Segment segment = this.head;
            this.head = segment.pop();
            SegmentPool.recycle(segment);
        }
        this.size = 0;
    }

    public final Buffer2 writeByte(int b) {
        Segment tail = writableSegment(1);
        tail.data[tail.limit++] = (byte) b;
        this.size += 1;
        return this;
    }

    public final Buffer2 write(byte[] source, int offset, int byteCount) {
        int end = offset + byteCount;
        while (offset < end) {
            Segment tail = writableSegment(1);
            // Each pass copies as much as fits in the tail. For example, 10000 bytes into an empty
            // buffer go as 8192 and then 1808.
            int toCopy = Math.min(end - offset, 8192 - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        // size is updated once, after all bytes are copied.
        this.size += byteCount;
        return this;
    }

    public final Buffer2 write(byte[] source) {
        return write(source, 0, source.length);
    }

    public final Buffer2 write(Base64Source byteString) {
        byteString.writeTo(this, byteString.size());
        return this;
    }

    public final Buffer2 writeByteString(Base64Source byteString) {
        return write(byteString);
    }

    public final Buffer2 writeUtf8(String string) {
        return writeUtf8Range(0, string.length(), string);
    }

    /** Appends string's chars [beginIndex, endIndex) encoded as UTF-8 (unpaired surrogates as '?'). */
    public final Buffer2 writeUtf8Range(int beginIndex, int endIndex, String string) {
        int i = beginIndex;
        while (i < endIndex) {
            int c = string.charAt(i);
            if (c < 0x80) {
                writeByte(c);
                i++;
            } else if (c < 0x800) {
                // Two-byte form: 0xE9 becomes 0xC3 0xA9.
                writeByte(c >> 6 | 0xc0);
                writeByte(c & 0x3f | 0x80);
                i++;
            } else if (c < 0xd800 || c > 0xdfff) {
                writeByte(c >> 12 | 0xe0);
                writeByte(c >> 6 & 0x3f | 0x80);
                writeByte(c & 0x3f | 0x80);
                i++;
            } else {
                // At the end of the range, 0 stands in for the low half, so a trailing high
                // surrogate is treated as unpaired.
                int low = i + 1 < endIndex ? string.charAt(i + 1) : 0;
                // A valid pair is a high surrogate (up to 0xDBFF) followed by a low one
                // (0xDC00–0xDFFF). Anything else writes one '?' and consumes only the current
                // char.
                if (c > 0xdbff || low < 0xdc00 || low > 0xdfff) {
                    writeByte('?');
                    i++;
                } else {
                    // For example, 0xD83D followed by 0xDE00 gives 0x10000 + (0x3D << 10 | 0x200)
                    // = 0x1F600, written as four bytes.
                    int codePoint = 0x010000 + ((c & 0x03ff) << 10 | (low & 0x03ff));
                    writeByte(codePoint >> 18 | 0xf0);
                    writeByte(codePoint >> 12 & 0x3f | 0x80);
                    writeByte(codePoint >> 6 & 0x3f | 0x80);
                    writeByte(codePoint & 0x3f | 0x80);
                    i += 2;
                }
            }
        }
        return this;
    }

    public final Buffer2 writeCodePoint(int codePoint) {
        if (codePoint < 0x80) {
            writeByte(codePoint);
        } else if (codePoint < 0x800) {
            writeByte(codePoint >> 6 | 0xc0);
            writeByte(codePoint & 0x3f | 0x80);
        } else if (codePoint >= 0xd800 && codePoint <= 0xdfff) {
            // Surrogate values are not encodable on their own and become '?'.
            writeByte('?');
        } else if (codePoint < 0x10000) {
            writeByte(codePoint >> 12 | 0xe0);
            writeByte(codePoint >> 6 & 0x3f | 0x80);
            writeByte(codePoint & 0x3f | 0x80);
        } else if (codePoint <= 0x10ffff) {
            writeByte(codePoint >> 18 | 0xf0);
            writeByte(codePoint >> 12 & 0x3f | 0x80);
            writeByte(codePoint >> 6 & 0x3f | 0x80);
            writeByte(codePoint & 0x3f | 0x80);
        } else {
            throw new IllegalArgumentException("Unexpected code point: 0x" + Integer.toHexString(codePoint));
        }
        return this;
    }

    /** Appends v in decimal, with a leading '-' when negative. */
    public final Buffer2 writeDecimalLong(long v) {
        return writeUtf8(Long.toString(v));
    }

    public final byte readByte() {
        if (this.size == 0) {
            throw new IllegalStateException("size == 0");
        }
        Segment segment = this.head;
        byte b = segment.data[segment.pos++];
        this.size -= 1;
        // Emptying the head segment hands it back to the pool, so head moves to the next segment
        // or to null.
        if (segment.pos == segment.limit) {
            this.head = segment.pop();
            SegmentPool.recycle(segment);
        }
        return b;
    }

    /** Reads up to byteCount bytes into sink; -1 when the buffer is empty. */
    public final int read(byte[] sink, int offset, int byteCount) {
        Segment s = this.head;
        if (s == null) {
            return -1;
        }
        // At most one segment is read per call, so the result may be smaller than byteCount even
        // when more bytes are buffered.
        int toCopy = Math.min(byteCount, s.limit - s.pos);
        System.arraycopy(s.data, s.pos, sink, offset, toCopy);
        s.pos += toCopy;
        this.size -= toCopy;
        if (s.pos == s.limit) {
            this.head = s.pop();
            SegmentPool.recycle(s);
        }
        return toCopy;
    }

    /** Removes and returns exactly byteCount bytes; throws when fewer are buffered. */
    public final byte[] readByteArray(long byteCount) {
        // All checks run before any byte is consumed, so a failing request leaves the buffer
        // unchanged.
        if (byteCount < 0 || byteCount > Integer.MAX_VALUE || this.size < byteCount) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        byte[] result = new byte[(int) byteCount];
        int offset = 0;
        while (offset < result.length) {
            // The size check above guarantees each read returns at least one byte, so this loop
            // never sees -1.
            int read = read(result, offset, result.length - offset);
            offset += read;
        }
        return result;
    }

    public final Base64Source readBytes(long byteCount) {
        return new Base64Source(readByteArray(byteCount));
    }

    /** Removes all buffered bytes and decodes them as UTF-8. */
    public final String readUtf8() {
        return new String(readByteArray(this.size), StandardCharsets.UTF_8);
    }

    /**
     * Reads a decimal long (optional leading '-') and stops before the first non-digit. Throws
     * NumberFormatException when no digit comes first or the value overflows.
     */
    public final long readDecimalLong() {
        if (this.size == 0) {
            throw new IllegalStateException("size == 0");
        }
        long value = 0;
        int seen = 0;
        boolean negative = false;
        boolean done = false;
        // The value is built as a negative number so that Long.MIN_VALUE can be reached.
        // overflowZone is -922337203685477580, and overflowDigit starts at -7.
        long overflowZone = Long.MIN_VALUE / 10;
        long overflowDigit = (Long.MIN_VALUE % 10) + 1;
        while (!done && this.head != null) {
            Segment segment = this.head;
            byte[] data = segment.data;
            int pos = segment.pos;
            int limit = segment.limit;
            while (pos < limit) {
                int b = data[pos];
                if (b >= '0' && b <= '9') {
                    // Digits are negative: '7' gives -7.
                    int digit = '0' - b;
                    // Overflow is tested before multiplying. For a positive result, -7 is the last
                    // allowed digit at the zone edge (…807). A leading '-' lowers the limit to -8,
                    // allowing …808.
                    if (value < overflowZone || (value == overflowZone && digit < overflowDigit)) {
                        throw new NumberFormatException("Number too large");
                    }
                    value = value * 10 + digit;
                } else if (b == '-' && seen == 0) {
                    negative = true;
                    overflowDigit -= 1;
                } else {
                    // The first non-digit ends the number and stays unread in the buffer.
                    done = true;
                    break;
                }
                pos++;
                seen++;
            }
            // A fully consumed segment is recycled. Otherwise its pos is saved, so reading resumes
            // at the stopping byte.
            if (pos == limit) {
                this.head = segment.pop();
                SegmentPool.recycle(segment);
            } else {
                segment.pos = pos;
            }
        }
        // size is reduced only by the bytes actually consumed, including the '-'.
        this.size -= seen;
        // A lone '-' does not count as a number; at least one digit must follow it.
        int minimumSeen = negative ? 2 : 1;
        if (seen < minimumSeen) {
            throw new NumberFormatException("Expected a digit" + (negative ? " after '-'" : ""));
        }
        // Reading "42" builds -4 and then -42, and the sign flip returns 42.
        return negative ? value : -value;
    }

    @Override
    public final String toString() {
        return "[size=" + this.size + "]";
    }
}
