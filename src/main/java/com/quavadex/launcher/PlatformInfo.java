package com.quavadex.launcher;

import android.os.Build;

/**
 * Facts about the running platform: the SDK level of the device.
 */
public final class PlatformInfo {
    public static final PlatformInfo instance = new PlatformInfo();
    public static final int sdkInt = Build.VERSION.SDK_INT;
    public static final int SDK_LEVEL = Build.VERSION.SDK_INT;

    private PlatformInfo() {
    }
}
