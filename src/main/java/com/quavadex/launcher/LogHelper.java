package com.quavadex.launcher;

import android.util.Log;

/**
 * Warning log lines: a tag with a message, or a message followed by the value it is about.
 */
public final class LogHelper {

    private static final String TAG = "Launcher";

    private LogHelper() {
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(Object value, String message) {
        Log.w(TAG, message + value);
    }
}
