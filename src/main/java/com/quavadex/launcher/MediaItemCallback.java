package com.quavadex.launcher;

import android.widget.Toast;

/**
 * Result of a watchlist change for a title (kind 1), given on the main thread: a failure is shown
 * as a toast, then WatchlistRunnable 1 updates the watchlist button and focuses it again.
 */
public final class MediaItemCallback implements UnaryFunction {
    public final MainActivity activity;
    public final CatalogItem item;

    public MediaItemCallback(MainActivity activity, android.view.View view, CatalogItem item, int kind) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Object invoke(Object result) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return kotlin.Unit.INSTANCE;
        }
        if (result instanceof Throwable) {
            Toast.makeText(activity, String.valueOf(((Throwable) result).getMessage()), Toast.LENGTH_SHORT).show();
        }
        activity.mainHandler.post(new WatchlistRunnable(activity, item, 1));
        return kotlin.Unit.INSTANCE;
    }
}
