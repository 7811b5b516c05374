/*
 * Refreshes the details-screen watchlist button for one catalog item. Mode 0 refreshes it only if
 * the activity still shows that same item. Any other mode refreshes it every time and then moves
 * focus to the button.
 */
package com.quavadex.launcher;

import android.view.View;

public final class WatchlistRunnable implements Runnable {
    public final MainActivity activity;
    public final CatalogItem item;
    public final int mode;

    public WatchlistRunnable(MainActivity mainActivity, CatalogItem mediaItem, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.item = mediaItem;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                CatalogItem item = this.item;
                CatalogItem mediaItem = activity.mediaHelper;
                // The ids are compared through areEqual, so when no item is current the update is
                // simply skipped.
                if (ObjectUtils.areEqual(mediaItem != null ? mediaItem.getId() : null, item.getId())) {
                    activity.updateWatchlistButton(item);
                    return;
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                CatalogItem item = this.item;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                activity.updateWatchlistButton(item);
                View view = activity.detailsWatchlistBtn;
                // A null button is reported through throwUninitialized, which is given the name
                // detailsWatchlistBtn.
                if (view != null) {
                    view.requestFocus();
                    return;
                } else {
                    ObjectUtils.throwUninitialized("detailsWatchlistBtn");
                    throw null;
                }
            }
        }
    }
}
