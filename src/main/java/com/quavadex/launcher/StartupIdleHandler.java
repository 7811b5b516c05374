package com.quavadex.launcher;

import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

/**
 * Runs once when the main thread first goes idle after start: the work that is not needed for
 * the first frame (inputs badge, cricket score, music button) and the idle timing log.
 */
public final class StartupIdleHandler implements MessageQueue.IdleHandler {
    public final MainActivity activity;

    public StartupIdleHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean queueIdle() {
        MainActivity activity = this.activity;
        Log.i("StartupTimeline", "T0->T5 (Main thread idle): " + (SystemClock.elapsedRealtime() - MainActivity.startTimeMillis) + " ms");
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.postRefresh();
            activity.updateMusicButton();
            activity.updateCricketScore();
        }
        // false removes the handler, so this runs once.
        return false;
    }
}
