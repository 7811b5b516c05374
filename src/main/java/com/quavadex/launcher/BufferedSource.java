package com.quavadex.launcher;

import java.io.EOFException;
import java.io.IOException;

/**
 * Source that reads ahead from upstream into buffer in 8192-byte steps, so callers can read lines
 * and numbers.
 */
public final class BufferedSource implements Source {
    public final Source upstream;
    public final Buffer2 buffer = new Buffer2();
    public boolean closed;

    public BufferedSource(Source upstream) {
        this.upstream = upstream;
    }

    /**
     * True when the buffer is empty and upstream has nothing more.
     */
    public boolean exhausted() {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        return this.buffer.size == 0 && this.upstream.read(8192L, this.buffer) == -1;
    }

    private void require(long byteCount) throws EOFException {
        while (this.buffer.size < byteCount) {
            if (this.upstream.read(8192L, this.buffer) == -1) {
                throw new EOFException();
            }
        }
    }

    /**
     * Drops count bytes from the front of the buffer, recycling emptied segments.
     */
    private void discard(long count) {
        while (count > 0) {
            Segment head = this.buffer.head;
            int n = (int) Math.min(count, head.limit - head.pos);
            head.pos += n;
            this.buffer.size -= n;
            count -= n;
            if (head.pos == head.limit) {
                this.buffer.head = head.pop();
                SegmentPool.recycle(head);
            }
        }
    }

    private int nextByte() throws EOFException {
        require(1);
        Segment head = this.buffer.head;
        int b = head.data[head.pos] & 255;
        discard(1);
        return b;
    }

    public void skip(long byteCount) throws EOFException {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        while (byteCount > 0) {
            if (this.buffer.size == 0 && this.upstream.read(8192L, this.buffer) == -1) {
                throw new EOFException();
            }
            long n = Math.min(byteCount, this.buffer.size);
            discard(n);
            byteCount -= n;
        }
    }

    /**
     * Reads up to the next line feed; the line feed and a carriage return before it are dropped.
     * At the end of input the remaining text is the last line, and an empty end gives an error.
     */
    public String readLine() throws EOFException {
        StringBuilder line = new StringBuilder();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        while (true) {
            if (this.buffer.size == 0 && this.upstream.read(8192L, this.buffer) == -1) {
                if (bytes.size() == 0) {
                    throw new EOFException();
                }
                break;
            }
            int b = nextByte();
            if (b == '\n') {
                break;
            }
            bytes.write(b);
        }
        byte[] data = bytes.toByteArray();
        int length = data.length;
        if (length > 0 && data[length - 1] == '\r') {
            length--;
        }
        line.append(new String(data, 0, length, java.nio.charset.StandardCharsets.UTF_8));
        return line.toString();
    }

    /**
     * Reads hexadecimal digits up to the first other byte, which stays unread. At least one digit
     * is needed; more than 16 digits overflow.
     */
    public long readHexLong() throws EOFException {
        require(1);
        long value = 0;
        int digits = 0;
        while (this.buffer.size > 0 || this.upstream.read(8192L, this.buffer) != -1) {
            Segment head = this.buffer.head;
            int digit = Character.digit(head.data[head.pos], 16);
            if (digit == -1) {
                break;
            }
            if ((value & 0xf000000000000000L) != 0) {
                throw new NumberFormatException("Number too large: " + Long.toHexString(value) + Integer.toHexString(digit));
            }
            value = (value << 4) | digit;
            digits++;
            discard(1);
        }
        if (digits == 0) {
            Segment head = this.buffer.head;
            throw new NumberFormatException("Expected leading [0-9a-fA-F] character but was 0x" + Integer.toHexString(head.data[head.pos] & 255));
        }
        return value;
    }

    @Override
    public long read(long byteCount, Buffer2 sink) {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        if (this.buffer.size == 0 && this.upstream.read(8192L, this.buffer) == -1) {
            return -1L;
        }
        long toRead = Math.min(byteCount, this.buffer.size);
        long left = toRead;
        while (left > 0) {
            Segment head = this.buffer.head;
            Segment tail = sink.writableSegment(1);
            int n = (int) Math.min(left, Math.min(head.limit - head.pos, 8192 - tail.limit));
            System.arraycopy(head.data, head.pos, tail.data, tail.limit, n);
            tail.limit += n;
            sink.size += n;
            discard(n);
            left -= n;
        }
        return toRead;
    }

    @Override
    public Timeout timeout() {
        return this.upstream.timeout();
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        this.upstream.close();
        if (this.buffer.size > 0) {
            discard(this.buffer.size);
        }
    }
}
