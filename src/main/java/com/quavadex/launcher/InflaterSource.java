/*
 * Source that inflates compressed bytes from an upstream BufferedSource into a caller's Buffer2
 * using a java.util.zip.Inflater. When the inflater needs input, a read hands it the upstream head
 * segment. It inflates straight into a writable target segment, then skips upstream by exactly the
 * bytes consumed, tracked in pendingBytes across calls. A read returns the bytes produced, or -1
 * once the stream is finished or needs a dictionary. It throws EOFException if upstream ends
 * first. close ends the inflater once and closes upstream.
 */
package com.quavadex.launcher;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterSource implements Source {
    /**
     * Bytes handed to the inflater but not yet skipped from upstream. While nonzero, the upstream
     * head segment is still being read by the inflater.
     */
    public int pendingBytes;
    public boolean closed;
    public final BufferedSource source;
    public final Inflater inflater;

    public InflaterSource(final BufferedSource bufferedSource, final Inflater inflater) {
        this.source = bufferedSource;
        this.inflater = inflater;
    }

    @Override
    public final Timeout timeout() {
        return this.source.upstream.timeout();
    }

    @Override
    public final void close() throws IOException {
        // Calls after the first close do nothing.
        if (this.closed) {
            return;
        }
        this.inflater.end();
        this.closed = true;
        this.source.close();
    }

    @Override
    public final long read(final long j, final Buffer2 buffer2) {
        try {
            // A request for zero bytes returns 0 without touching the inflater or upstream.
            if (j == 0) {
                return 0L;
            }
            Inflater inflater = this.inflater;
            while (!this.closed) {
                Segment writableSegment = buffer2.writableSegment(1);
                // Output is capped by the requested byte count and by the free space in the
                // 8192-byte segment. A limit of 8000 leaves room for 192 bytes.
                int remaining = (int) Math.min(j, 8192 - writableSegment.limit);
                boolean needsInput = inflater.needsInput();
                BufferedSource bufferedSource = this.source;
                try {
                    // New input is set only after the inflater has drained its previous input, so
                    // no upstream bytes are given to it twice.
                    if (needsInput && !bufferedSource.exhausted()) {
                        Segment segment = bufferedSource.buffer.head;
                        int pos = segment.pos;
                        this.pendingBytes = segment.limit - pos;
                        inflater.setInput(segment.data, pos, this.pendingBytes);
                    }
                    int inflate = inflater.inflate(writableSegment.data, writableSegment.limit, remaining);
                    int pending = this.pendingBytes;
                    if (pending != 0) {
                        // Release the input bytes the inflater has consumed
                        int consumed = pending - inflater.getRemaining();
                        this.pendingBytes -= consumed;
                        bufferedSource.skip(consumed);
                    }
                    long j2;
                    if (inflate > 0) {
                        writableSegment.limit += inflate;
                        j2 = inflate;
                        buffer2.size += j2;
                    } else {
                        // If nothing was inflated and the segment taken for writing is still
                        // empty, it is unlinked and recycled, so no empty segment stays in the
                        // buffer.
                        if (writableSegment.pos == writableSegment.limit) {
                            buffer2.head = writableSegment.pop();
                            SegmentPool.recycle(writableSegment);
                        }
                        j2 = 0L;
                    }
                    if (j2 > 0) {
                        return j2;
                    }
                } catch (DataFormatException e) {
                    throw new IOException(e);
                }
                // With no output, a finished stream or a request for a preset dictionary ends the
                // read with -1. This source never supplies a dictionary.
                if (inflater.finished() || inflater.needsDictionary()) {
                    return -1L;
                }
                // Otherwise the inflater needs more input. An exhausted upstream here means the
                // compressed data was cut short.
                if (this.source.exhausted()) {
                    throw new EOFException("source exhausted prematurely");
                }
            }
            // Reached when the source is closed before or during the read.
            Logger2.throwIllegalState("closed");
            return 0L;
        } catch (Throwable th) {
            // Rethrows IOException and everything else unchanged, even though read declares no
            // checked exceptions.
            throw sneakyThrow(th);
        }
    }

    /**
     * Because T is inferred as an unchecked type, the cast is never checked and the original
     * throwable propagates as is.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
