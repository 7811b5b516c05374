/*
 * Source with two forms chosen by kind. Form 0 wraps another SourceWrapper with an AsyncTimeout,
 * entering before each read or close and exiting after. The other form reads from an InputStream
 * into a Buffer2, checking a Timeout first. read and close pass every exception through
 * rethrowUnchecked, so checked IOExceptions reach callers even though neither method declares
 * them.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

public final class SourceWrapper implements Source {
    public final int kind;
    public final Object first;
    public final Object second;

    public SourceWrapper(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void close() {
        try {
            int i = this.kind;
            Object obj = this.first;
            switch (i) {
                case 0:
                    AsyncTimeout asyncTimeout = (AsyncTimeout) obj;
                    SourceWrapper source = (SourceWrapper) this.second;
                    // enter must come before the inner call so the timeout starts timing it; each
                    // path out calls exit to stop it.
                    asyncTimeout.enter();
                    try {
                        try {
                            // lets the IOException handler below compile
                            if (false) {
                                throw (IOException) null;
                            }
                            source.close();
                        } catch (IOException e) {
                            // When exit reports the deadline passed, the IOException is wrapped in
                            // a timeout exception with it as the cause; otherwise the original is
                            // rethrown.
                            throw asyncTimeout.exit() ? asyncTimeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable th) {
                        asyncTimeout.exit();
                        throw th;
                    }
                    // A call that succeeded but took past the deadline still fails, with a timeout
                    // exception that has no cause.
                    if (asyncTimeout.exit()) {
                        throw asyncTimeout.newTimeoutException(null);
                    }
                    return;
                default:
                    ((InputStream) obj).close();
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final long read(long byteCount, Buffer2 sink) {
        try {
            int i = this.kind;
            Object obj = this.first;
            Object obj2 = this.second;
            switch (i) {
                case 0:
                    AsyncTimeout asyncTimeout = (AsyncTimeout) obj;
                    SourceWrapper source = (SourceWrapper) obj2;
                    asyncTimeout.enter();
                    long read;
                    try {
                        try {
                            // lets the IOException handler below compile
                            if (false) {
                                throw (IOException) null;
                            }
                            // Passes the requested byte count to the inner source.
                            read = source.read(byteCount, sink);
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
                    return read;
                default:
                    // A request for zero bytes returns 0 at once, without touching the timeout or
                    // the buffer.
                    if (byteCount == 0L) {
                        return 0L;
                    }
                    try {
                        ((Timeout) obj2).throwIfReached();
                        // Gets a tail segment with room for at least one more byte.
                        Segment segment0 = sink.writableSegment(1);
                        // Reads at most byteCount bytes and never past the segment's 8192-byte
                        // end; for example, limit 8000 and byteCount 1000 read up to 192.
                        int i2 = ((InputStream) obj).read(segment0.data, segment0.limit, (int) Math.min(byteCount, 8192 - segment0.limit));
                        if (i2 != -1) {
                            // The segment's limit and the sink's total size both grow by the bytes
                            // read, keeping the two in step.
                            segment0.limit += i2;
                            sink.size += i2;
                            return i2;
                        }
                        // At end of stream, an empty tail segment is unlinked and returned to the
                        // pool, so the sink is not left holding an empty segment.
                        if (segment0.pos == segment0.limit) {
                            sink.head = segment0.pop();
                            SegmentPool.recycle(segment0);
                        }
                        return -1L;
                    } catch (AssertionError e2) {
                        Logger logger = Util.LOGGER;
                        // Only an AssertionError that has a cause and a message containing
                        // "getsockname failed" becomes an IOException; any other is rethrown
                        // unchanged.
                        if (e2.getCause() == null || e2.getMessage() == null || !kotlin.text.StringsKt.contains(e2.getMessage(), "getsockname failed", false)) {
                            throw e2;
                        }
                        throw new IOException(e2);
                    }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final Timeout timeout() {
        switch (this.kind) {
            case 0:
                // The AsyncTimeout itself serves as this source's timeout.
                return (AsyncTimeout) this.first;
            default:
                return (Timeout) this.second;
        }
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "AsyncTimeout.source(" + ((SourceWrapper) this.second) + ')';
            default:
                return "source(" + ((InputStream) this.first) + ')';
        }
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
