package com.quavadex.launcher;

import android.media.metrics.LogSessionId;

/**
 * Holds the platform log session id of a playback session (API 31 and later).
 */
public final class LogSessionIdHolder {
    public static final LogSessionIdHolder UNSET = new LogSessionIdHolder(LogSessionId.LOG_SESSION_ID_NONE);

    public final LogSessionId logSessionId;

    public LogSessionIdHolder(LogSessionId logSessionId) {
        this.logSessionId = logSessionId;
    }
}
