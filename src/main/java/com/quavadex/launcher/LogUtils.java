package com.quavadex.launcher;

import android.util.Log;

/**
 * Logging helpers.
 */
public final class LogUtils {
    private LogUtils() {
    }

    /** Logs a warning under tag: the message followed by the offending value. */
    public static void warn(int value, String message, String tag) {
        Log.w(tag, message + value);
    }
}
