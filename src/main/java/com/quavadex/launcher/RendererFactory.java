package com.quavadex.launcher;

import android.os.Looper;

/**
 * prepare and release do nothing unless overridden; DEFAULT is one shared instance.
 */
public interface RendererFactory {

    void initialize(Looper looper, SessionId playerId);

    int supportsFormat(Format2 format);

    Splitter createTrack(TrackDescriptor trackType, Format2 format);

    default void prepare() {
    }

    default void release() {
    }

    RendererFactory DEFAULT = new DefaultRendererFactory();
}
