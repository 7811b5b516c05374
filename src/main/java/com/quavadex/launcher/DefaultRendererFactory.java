package com.quavadex.launcher;

import android.os.Looper;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;

/**
 * The factory used when no DRM is available: unprotected formats are supported (0), protected
 * ones (a non-zero crypto type) are not (1), and no DRM session is ever created.
 */
public final class DefaultRendererFactory implements RendererFactory {
    @Override
    public void initialize(Looper looper, SessionId playerId) {
    }

    @Override
    public int supportsFormat(TrackFormat format) {
        return format.cryptoType != 0 ? 1 : 0;
    }

    @Override
    public Splitter createTrack(DrmSessionEventListener.EventDispatcher eventDispatcher, TrackFormat format) {
        // Protected formats are already refused by supportsFormat, so no session is needed.
        return null;
    }
}
