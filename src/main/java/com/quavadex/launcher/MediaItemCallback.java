package com.quavadex.launcher;

import android.widget.Toast;

/**
 * Result of a watchlist change for a title (kind 1), given on the main thread: a failure is shown
 * as a toast, then TransferTask 14 focuses the clicked view again and, while the title is still
 * shown, updates the watchlist button.
 */
public final class MediaItemCallback implements UnaryFunction {
    public final MainActivity activity;
    public final CatalogItem item;
    public final android.view.View view;

    public MediaItemCallback(MainActivity activity, android.view.View view, CatalogItem item, int kind) {
        this.activity = activity;
        this.item = item;
        this.view = view;
    }

    @Override
    public final Object invoke(Object result) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return kotlin.Unit.INSTANCE;
        }
        if (result instanceof Throwable) {
            Toast.makeText(activity, String.valueOf(((Throwable) result).getMessage()), Toast.LENGTH_SHORT).show();
        }
        activity.mainHandler.post(new TransferTask(view, activity, item, 14));
        return kotlin.Unit.INSTANCE;
    }
}
