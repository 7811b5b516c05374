/*
 * Small runnable switched on kind: 0 calls the current BingWallpaper listener, 1 records and logs
 * the time of the first rendered frame, and any other kind does nothing.
 */
package com.quavadex.launcher;

import android.os.SystemClock;
import android.util.Log;

public final class RenderTask
implements Runnable {
    public final int kind;

    public RenderTask(int n) {
        this.kind = n;
    }

    private final void onStart() {
    }

    private final void onStop() {
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The static listener is read once into a local, so the null check and the call
                // use the same value.
                MainActivityAction listener = BingWallpaper.listener;
                if (listener != null) {
                    listener.invoke();
                }
                return;
            }
            case 1: {
                // A non-zero timestamp means the first frame has already been logged, so later
                // runs return at once. Example: a start time of 1000 and a render time of 1450 log
                // "450 ms".
                if (MainActivity.firstFrameRenderedAt != 0L) return;
                MainActivity.firstFrameRenderedAt = SystemClock.elapsedRealtime();
                StringBuilder stringBuilder = new StringBuilder("T0->Rendered (First frame committed): ");
                stringBuilder.append(MainActivity.firstFrameRenderedAt - MainActivity.startTimeMillis);
                stringBuilder.append(" ms");
                Log.i("StartupTimeline", stringBuilder.toString());
                return;
            }
            default: {
                return;
            }
        }
    }
}
