package com.quavadex.launcher;

import android.util.Log;

/**
 * Log helpers for the media readers, and the payload-free player events (kind = which event) that
 * the player hands to its listener sets.
 */
public final class Log2 implements ResultCallback2 {
    private static final String TAG = "Media";

    public final int kind;

    public Log2(int kind) {
        this.kind = kind;
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /** Logs message followed by the offending value, e.g. "Invalid byte order: LITTLE_ENDIAN". */
    public static void warn(Object value, String message) {
        Log.w(TAG, message + value);
    }

    /**
     * These events carry no data, and no listener type in this app declares a callback for them,
     * so delivering one to a listener has no effect.
     */
    @Override
    public final void onResult(Object listener) {
    }

    @Override
    public final String toString() {
        return "PlayerEvent(kind=" + this.kind + ")";
    }
}
