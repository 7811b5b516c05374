/*
 * Handles broadcasts but acts only on AUDIO_BECOMING_NOISY, by posting itself to handler so that
 * run executes on that handler's thread. There it calls updatePlaybackState on the control's host,
 * but only while owner.registered is true.
 */
package com.quavadex.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public final class NoisyAudioReceiver extends BroadcastReceiver implements Runnable {
    public final AudioRendererFactory owner;
    public final Handler handler;
    public final SurfaceCallbackAdapter control;

    public NoisyAudioReceiver(AudioRendererFactory owner, Handler handler, SurfaceCallbackAdapter control) {
        super();
        this.owner = owner;
        this.handler = handler;
        this.control = control;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
            this.handler.post(this);
        }
    }

    @Override
    public final void run() {
        // The flag is checked when run executes, not when the broadcast arrives, so a post made
        // before owner stopped being registered does nothing.
        if (this.owner.registered) {
            this.control.host.updatePlaybackState(-1, 3, false);
        }
    }
}
