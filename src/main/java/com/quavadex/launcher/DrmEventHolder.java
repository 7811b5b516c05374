package com.quavadex.launcher;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import android.os.Handler;

/**
 * A DRM event listener and the handler its events are delivered on.
 */
public final class DrmEventHolder {
    public Handler handler;
    public DrmSessionEventListener listener;
}
