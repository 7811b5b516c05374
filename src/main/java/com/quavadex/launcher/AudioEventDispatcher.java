package com.quavadex.launcher;

import android.os.Handler;

/**
 * Hands audio renderer events to the player's listener; events are posted on handler, and
 * dropped when there is no handler.
 */
public final class AudioEventDispatcher {
    public final Handler handler;
    public final SurfaceCallbackAdapter listener;

    public AudioEventDispatcher(Handler handler, SurfaceCallbackAdapter listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
