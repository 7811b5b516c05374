package com.quavadex.launcher;

import android.os.Handler;

import androidx.media3.common.util.Util;

import java.math.RoundingMode;

/**
 * The platform API level and the media3 Util helpers the player code calls through it.
 */
public final class BuildVersion {

    public static final int SDK_INT = Util.SDK_INT;
    public static final int sdkInt = Util.SDK_INT;
    public static final int sdkVersion = Util.SDK_INT;

    private BuildVersion() {
    }

    /** Milliseconds to microseconds; the unset and end-of-source markers pass through. */
    public static long msToUs(long timeMs) {
        return Util.msToUs(timeMs);
    }

    /** Index of the largest element below value (or equal when inclusive), kept in bounds. */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive) {
        return Util.binarySearchFloor(array, value, inclusive, true);
    }

    public static Handler createHandler(Handler.Callback callback) {
        return Util.createHandlerForCurrentOrMainLooper(callback);
    }

    public static String trackTypeToString(int trackType) {
        return Util.getTrackTypeString(trackType);
    }

    public static int parseErrorCode(String diagnosticsInfo) {
        return Util.getErrorCodeFromPlatformDiagnosticsInfo(diagnosticsInfo);
    }

    public static long scaleLargeValue(long value, long multiplier, long divisor, RoundingMode roundingMode) {
        return Util.scaleLargeValue(value, multiplier, divisor, roundingMode);
    }
}
