package com.quavadex.launcher;

import android.os.Handler;

/**
 * Renderer event dispatcher of the player: the handler of the thread the player's listener runs
 * on and that listener (the player's SurfaceCallbackAdapter). Events are posted to the handler as
 * TaskRunnable jobs, so listeners always hear them on the player's thread; a null handler drops
 * them.
 */
public final class SessionHolder {
    public final Handler handler;
    public final SurfaceCallbackAdapter adapter;

    public SessionHolder(Handler handler, SurfaceCallbackAdapter adapter) {
        this.handler = handler;
        this.adapter = adapter;
    }

    /** Posts an event job for the listener, when there is a handler to run it. */
    public final void post(Runnable event) {
        if (this.handler != null) {
            this.handler.post(event);
        }
    }

    /** Tells the listener the video size changed (BackgroundTask2 case 6 runs on its thread). */
    public final void notifyVideoSizeChanged(androidx.media3.common.VideoSize videoSize) {
        post(new BackgroundTask2(this, videoSize, 6));
    }
}
