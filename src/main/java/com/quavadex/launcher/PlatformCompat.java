/*
 * Static helpers, each one framework call that builds or configures a newer Android type: codec
 * performance points, SurfaceControl transactions and WindowInsets builders. None of them checks
 * the API level.
 */
package com.quavadex.launcher;

import android.graphics.Insets;
import android.media.MediaCodecInfo;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class PlatformCompat {
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int i, int i2, int i3) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(i, i2, i3);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint720p60() {
        // A fixed performance point of 1280 x 720 at 60 frames per second.
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static SurfaceControl.Transaction newTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static WindowInsets.Builder createWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static void doNothing() {
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
