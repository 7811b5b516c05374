/*
 * Pushes buffered bytes out under an AsyncTimeout, in one of two modes chosen by kind. With kind 1
 * the sink copies segments from a Buffer2 straight into an OutputStream and calls throwIfReached
 * before each segment. With kind 0 it wraps another AsyncTimeoutSink and brackets each write,
 * flush and close of that inner sink between enter and exit of the timeout. When exit reports that
 * the timeout fired, an inner IOException is replaced by newTimeoutException(e), and a call that
 * otherwise succeeded throws newTimeoutException(null). The kind 0 constructor accepts any
 * AsyncTimeoutSink, so a kind 0 sink can sit over a kind 1 sink that owns the stream.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.io.OutputStream;

public final class AsyncTimeoutSink implements BufferedSink {
    /**
     * 1 means delegate is an OutputStream and 0 means it is another AsyncTimeoutSink; every switch
     * casts delegate by this value, and the final fields are paired only in the constructors.
     */
    public final int kind;
    /**
     * Serves both modes: kind 1 checks it as a deadline before each segment, and kind 0 uses it as
     * an enter/exit watchdog; timeout() returns it in either case.
     */
    public final AsyncTimeout timeout;
    public final Object delegate;

    public AsyncTimeoutSink(OutputStream outputStream, AsyncTimeout asyncTimeout) {
        this.kind = 1;
        this.delegate = outputStream;
        this.timeout = asyncTimeout;
    }

    /**
     * The argument order, with the timeout first, is what selects wrapping mode over stream mode.
     */
    public AsyncTimeoutSink(AsyncTimeout asyncTimeout, AsyncTimeoutSink asyncTimeoutSink) {
        this.kind = 0;
        this.timeout = asyncTimeout;
        this.delegate = asyncTimeoutSink;
    }

    @Override
    public final void close() throws IOException {
        switch (this.kind) {
            case 0: {
                AsyncTimeoutSink asyncTimeoutSink = (AsyncTimeoutSink) this.delegate;
                AsyncTimeout asyncTimeout = this.timeout;
                // enter must come before the inner call so that the whole close is covered, and
                // every exit path below calls exit.
                asyncTimeout.enter();
                try {
                    try {
                        asyncTimeoutSink.close();
                    } catch (IOException e) {
                        // exit returning true means the timeout fired while the call was blocked,
                        // so the IOException is wrapped as a timeout; otherwise the original
                        // exception is rethrown unchanged.
                        throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                    }
                } catch (Throwable th) {
                    // Failures that are not IOExceptions still reach exit before they propagate,
                    // so the enter is balanced.
                    asyncTimeout.exit();
                    throw th;
                }
                // A close that returned normally, but only after the deadline, still fails with a
                // timeout exception that has no cause.
                if (asyncTimeout.exit()) {
                    throw asyncTimeout.newTimeoutException(null);
                }
                return;
            }
            default:
                ((OutputStream) this.delegate).close();
                return;
        }
    }

    @Override
    public final void flush() throws IOException {
        switch (this.kind) {
            case 0: {
                AsyncTimeoutSink asyncTimeoutSink = (AsyncTimeoutSink) this.delegate;
                AsyncTimeout asyncTimeout = this.timeout;
                // Uses the same enter/exit bracketing as close, applied to the inner flush.
                asyncTimeout.enter();
                try {
                    try {
                        asyncTimeoutSink.flush();
                    } catch (IOException e) {
                        throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                    }
                } catch (Throwable th) {
                    asyncTimeout.exit();
                    throw th;
                }
                if (asyncTimeout.exit()) {
                    throw asyncTimeout.newTimeoutException(null);
                }
                return;
            }
            default:
                ((OutputStream) this.delegate).flush();
                return;
        }
    }

    @Override
    public final Timeout timeout() {
        // Both branches return the same field.
        switch (this.kind) {
            case 1:
                return this.timeout;
            default:
                return this.timeout;
        }
    }

    public final String toString() {
        switch (this.kind) {
            case 0:
                // The two modes get different labels, and each embeds the delegate's own toString.
                return "AsyncTimeout.sink(" + this.delegate + ")";
            default:
                return "sink(" + this.delegate + ")";
        }
    }

    @Override
    public final void write(long j, Buffer2 buffer2) throws IOException {
        switch (this.kind) {
            case 0:
                // The count is checked against buffer2.size at offset 0 before any bytes move.
                Util.checkOffsetAndCount(buffer2.size, 0L, j);
                // Each outer pass sends one chunk to the inner sink, which consumes from buffer2,
                // so the head is read again on every pass.
                while (j > 0L) {
                    Segment segment2 = buffer2.head;
                    long j2 = 0L;
                    while (true) {
                        // Collect whole segments up to 64 KiB per timed write
                        if (j2 < 65536L) {
                            j2 += (long) (segment2.limit - segment2.pos);
                            // Once the running total covers j, the chunk is clamped to j;
                            // otherwise it can pass 65536 by up to one segment. With 8192-byte
                            // segments and j = 100000, the first chunk stops at 8 segments
                            // (65536), and the second reaches 40960 after 5 segments and is
                            // clamped to the remaining 34464.
                            if (j2 < j) {
                                segment2 = segment2.next;
                                continue;
                            }
                            j2 = j;
                        }
                        AsyncTimeout asyncTimeout = this.timeout;
                        AsyncTimeoutSink asyncTimeoutSink = (AsyncTimeoutSink) this.delegate;
                        // Each chunk gets its own enter/exit, so the deadline applies per chunk,
                        // not to the whole write.
                        asyncTimeout.enter();
                        try {
                            try {
                                asyncTimeoutSink.write(j2, buffer2);
                            } catch (IOException e) {
                                throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                            }
                        } catch (Throwable th) {
                            asyncTimeout.exit();
                            throw th;
                        }
                        if (asyncTimeout.exit()) {
                            throw asyncTimeout.newTimeoutException(null);
                        }
                        // break leaves the segment walk and returns to the outer loop with the
                        // remaining count.
                        j -= j2;
                        break;
                    }
                }
                return;
            default:
                Util.checkOffsetAndCount(buffer2.size, 0L, j);
                while (j > 0) {
                    // The deadline is checked between segments, not during a blocking stream
                    // write.
                    this.timeout.throwIfReached();
                    Segment segment3 = buffer2.head;
                    // At most the unread bytes of the head segment are written: with j = 10 and
                    // 8192 unread, 10 bytes go out and the segment stays at the head.
                    int iMin = (int) Math.min(j, segment3.limit - segment3.pos);
                    ((OutputStream) this.delegate).write(segment3.data, segment3.pos, iMin);
                    int i = segment3.pos + iMin;
                    segment3.pos = i;
                    long j5 = iMin;
                    j -= j5;
                    // pos and buffer2.size advance together, so bytes already written are not sent
                    // again if a later write throws.
                    buffer2.size -= j5;
                    // A drained segment is unlinked from the head and handed to SegmentPool for
                    // reuse.
                    if (i == segment3.limit) {
                        buffer2.head = segment3.pop();
                        SegmentPool.recycle(segment3);
                    }
                }
                return;
        }
    }
}
