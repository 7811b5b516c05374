package com.quavadex.launcher;

import android.widget.Toast;

/**
 * Result of a details-panel action on a catalog title, shown to the user. kind 4 is the SIMKL
 * watchlist toggle: TRUE added, FALSE removed (the catalog rows are then rebuilt), a Throwable
 * failed.
 */
public final class ItemCallback implements UnaryFunction {
    public final MainActivity activity;
    public final CatalogItem item;
    public final int kind;

    public ItemCallback(MainActivity activity, CatalogItem item, int kind) {
        this.activity = activity;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        String message;
        if (Boolean.TRUE.equals(value)) {
            message = this.activity.getString(R.string.watchlist_added, this.item.getTitle());
        } else if (Boolean.FALSE.equals(value)) {
            message = this.activity.getString(R.string.watchlist_removed, this.item.getTitle());
        } else {
            message = this.activity.getString(R.string.watchlist_failed);
        }
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        if (value instanceof Boolean) {
            this.activity.updateWatchlistButton(this.item);
            this.activity.rebuildCatalogRow();
        }
        return kotlin.Unit.INSTANCE;
    }
}
