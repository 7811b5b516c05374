package com.quavadex.launcher;

import android.view.View;
import android.widget.Toast;

/**
 * Result of a watchlist change for a title (kind 1): on the main thread the watchlist button
 * is updated and focus returns to the view that started it; a failure is shown as a toast.
 */
public final class MediaItemCallback implements UnaryFunction {
    public final MainActivity activity;
    public final View view;
    public final CatalogItem item;
    public final int kind;

    public MediaItemCallback(MainActivity activity, View view, CatalogItem item, int kind) {
        this.activity = activity;
        this.view = view;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object result) {
        activity.mainHandler.post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (result instanceof Throwable) {
                Toast.makeText(activity, String.valueOf(((Throwable) result).getMessage()), Toast.LENGTH_SHORT).show();
            }
            activity.updateWatchlistButton(item);
            view.requestFocus();
        });
        return kotlin.Unit.INSTANCE;
    }
}
