package com.quavadex.launcher;

import android.util.Log;
import android.widget.Toast;

/**
 * Failure callback of settings actions, chosen by kind: 12 storage permission refused, 15, 18
 * and 19 SofaDrop photos could not be made, 20 the watched filter could not be applied. The
 * error is logged, the user is told, and the page is redrawn.
 */
public final class FailureHandler implements UnaryFunction {
    public final MainActivity activity;
    public final int kind;

    public FailureHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object error) {
        Log.w("MainActivity", "settings action " + kind + " failed: " + error);
        MainActivity activity = this.activity;
        // Callers may report from a worker thread; the UI work runs on the main thread.
        activity.mainHandler.post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (kind) {
                case 12:
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    break;
                case 20:
                    Toast.makeText(activity, activity.getString(R.string.sofadrop_failed), Toast.LENGTH_SHORT).show();
                    activity.showWatchedFilterMenu(0);
                    break;
                default:
                    Toast.makeText(activity, activity.getString(R.string.sofadrop_failed), Toast.LENGTH_SHORT).show();
                    activity.showSofadropMenu(0);
                    break;
            }
        });
        return kotlin.Unit.INSTANCE;
    }
}
