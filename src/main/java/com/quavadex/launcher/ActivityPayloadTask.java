package com.quavadex.launcher;

import android.widget.Toast;

/**
 * Hands a background result to the home screen on the main thread, chosen by kind. Kind 21:
 * Simkl watched data was fetched; the rows that hide or mark watched titles are rebuilt.
 */
public final class ActivityPayloadTask implements Runnable {
    public final MainActivity activity;
    public final Object payload;
    public final int kind;

    public ActivityPayloadTask(MainActivity activity, Object payload, int kind) {
        this.activity = activity;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (payload == null) {
            Toast.makeText(activity, activity.getString(R.string.simkl_disconnected), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.watched_synced), Toast.LENGTH_SHORT).show();
        MainActivity.refreshAll(activity);
    }
}
