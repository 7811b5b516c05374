package com.quavadex.launcher;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes HTTP/2 control frames: a 9-byte header (length, type, flags, stream id) and the payload.
 */
public final class FrameWriter implements Closeable {
    public final DataOutputStream out;

    public FrameWriter(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    private void header(int streamId, int length, int type, int flags) throws IOException {
        this.out.writeByte((length >>> 16) & 255);
        this.out.writeByte((length >>> 8) & 255);
        this.out.writeByte(length & 255);
        this.out.writeByte(type & 255);
        this.out.writeByte(flags & 255);
        this.out.writeInt(streamId & Integer.MAX_VALUE);
    }

    /**
     * PING frame with two payload ints; ack marks a reply to the peer's ping.
     */
    public synchronized void writeFrame(int payload1, int payload2, boolean ack) throws IOException {
        header(0, 8, 6, ack ? 1 : 0);
        this.out.writeInt(payload1);
        this.out.writeInt(payload2);
        this.out.flush();
    }

    /**
     * WINDOW_UPDATE frame: lets the peer send increment more bytes on the stream (0 for the whole
     * connection).
     */
    public synchronized void writeUpdate(int streamId, long increment) throws IOException {
        if (increment == 0L || increment > 2147483647L) {
            throw new IllegalArgumentException("windowSizeIncrement == 0 || windowSizeIncrement > 0x7fffffffL: " + increment);
        }
        header(streamId, 4, 8, 0);
        this.out.writeInt((int) increment);
        this.out.flush();
    }

    /**
     * RST_STREAM frame ending the stream with the error code.
     */
    public synchronized void reset(int streamId, int errorCode) throws IOException {
        header(streamId, 4, 3, 0);
        this.out.writeInt(errorCode);
        this.out.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        this.out.close();
    }
}
