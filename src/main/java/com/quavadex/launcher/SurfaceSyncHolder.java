package com.quavadex.launcher;

import android.window.SurfaceSyncGroup;

/**
 * Holds the surface sync group that keeps a SurfaceView's resize in step with the window's next
 * frame (API 34 and later).
 */
public final class SurfaceSyncHolder {
    public SurfaceSyncGroup syncGroup;
}
