package com.quavadex.launcher;

import android.content.Intent;
import android.util.Log;

/**
 * Channel work posted to the main handler. The kind selects what run() does with the channel;
 * 1 opens it in the TV app.
 */
public final class ChannelRunnable implements Runnable {
    public final MainActivity activity;
    public final Channel channel;
    public final int kind;

    public ChannelRunnable(MainActivity activity, Channel channel, int kind) {
        this.activity = activity;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 1) {
            // The result may arrive after teardown, so nothing opens once the activity is gone.
            if (this.activity.isDestroyed() || this.activity.isFinishing()) {
                return;
            }
            try {
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, this.channel.uri));
            } catch (Exception e) {
                Log.w("ChannelRunnable", "Cannot open channel " + this.channel.id, e);
            }
        }
    }
}
