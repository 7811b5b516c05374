package com.quavadex.launcher;

import android.os.Build;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * HTTP/IO helpers: bounds checks, draining a response body, header masking, the I/O logger, and
 * the device SDK level.
 */
public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final int sdkLevel = SDK_INT;
    public static final Logger LOGGER = Logger.getLogger("okio.Okio");

    private Util() {
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException("length=" + arrayLength + ", offset=" + offset + ", count=" + count);
        }
    }

    /** Headers whose values are masked when headers are printed. */
    public static boolean isSensitiveHeader(String name) {
        return name.equalsIgnoreCase("Authorization")
                || name.equalsIgnoreCase("Cookie")
                || name.equalsIgnoreCase("Proxy-Authorization")
                || name.equalsIgnoreCase("Set-Cookie");
    }

    /**
     * Reads and drops the rest of source within timeoutMillis (or the source's own earlier
     * deadline). True when the end was reached; false on timeout or an I/O error.
     */
    public static boolean discard(Source source, int timeoutMillis) {
        try {
            return skipAll(source, timeoutMillis);
        } catch (Exception e) {
            if (e instanceof IOException) {
                return false;
            }
            throw e;
        }
    }

    private static boolean skipAll(Source source, int timeoutMillis) {
        long nowNs = System.nanoTime();
        Timeout timeout = source.timeout();
        long originalDurationNs = timeout.hasDeadline() ? timeout.deadlineNanos() - nowNs : Long.MAX_VALUE;
        timeout.deadline(nowNs + Math.min(originalDurationNs, TimeUnit.MILLISECONDS.toNanos(timeoutMillis)));
        try {
            Buffer2 skipBuffer = new Buffer2();
            while (source.read(8192L, skipBuffer) != -1L) {
                skipBuffer.clear();
            }
            return true;
        } catch (Exception e) {
            if (e instanceof InterruptedIOException) {
                return false;
            }
            throw e;
        } finally {
            if (originalDurationNs == Long.MAX_VALUE) {
                timeout.clearDeadline();
            } else {
                timeout.deadline(nowNs + originalDurationNs);
            }
        }
    }
}
