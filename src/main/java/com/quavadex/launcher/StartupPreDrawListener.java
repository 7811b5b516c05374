/*
 * One-shot pre-draw listener that records when the first frame is about to draw and logs how long
 * startup took, measured from two earlier MainActivity timestamps.
 */
package com.quavadex.launcher;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public final class StartupPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final MainActivity activity;

    public StartupPreDrawListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onPreDraw() {
        MainActivity mainActivity = this.activity;
        View decorView = mainActivity.getWindow().getDecorView();
        // The listener removes itself first, so later frames never reach this code.
        decorView.getViewTreeObserver().removeOnPreDrawListener(this);
        boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
        // A firstFrameTimeMs of 0 means unset; once set, this code never overwrites it.
        if (MainActivity.firstFrameTimeMs == 0) {
            long now = SystemClock.elapsedRealtime();
            MainActivity.firstFrameTimeMs = now;
            Log.i("StartupTimeline", "T0->T3 (First frame pre-draw): " + (MainActivity.firstFrameTimeMs - MainActivity.startTimeMillis) + " ms (onCreate->T3: " + (MainActivity.firstFrameTimeMs - MainActivity.startupCreateEndMs) + " ms)");
        }
        // Returning true lets the pending frame draw.
        return true;
    }
}
