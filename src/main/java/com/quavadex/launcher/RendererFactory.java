/*
 * Factory interface that is initialized with a looper and session id, reports format support and
 * creates a track. Its prepare and release default to doing nothing, and DEFAULT holds a
 * DefaultRendererFactory.
 */
package com.quavadex.launcher;

import android.os.Looper;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;

public interface RendererFactory {

    void initialize(Looper looper, SessionId playerId);

    int supportsFormat(TrackFormat format);

    Splitter createTrack(DrmSessionEventListener.EventDispatcher trackType, TrackFormat format);

    default void prepare() {
    }

    default void release() {
    }

    RendererFactory DEFAULT = new DefaultRendererFactory();
}
