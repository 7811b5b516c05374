package com.quavadex.launcher;

import android.os.SystemClock;

/**
 * Backoff state for stream extraction: how many rate-limited attempts came in a row, and until
 * when (clock() time, ms) extraction is skipped. Callers synchronize on the limiter.
 */
public final class RequestLimiter {
    public int failures;
    public long blockedUntil;

    public final long clock() {
        return SystemClock.elapsedRealtime();
    }
}
