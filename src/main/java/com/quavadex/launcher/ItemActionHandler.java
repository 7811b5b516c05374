package com.quavadex.launcher;

import android.content.SharedPreferences;

import java.util.List;

/**
 * Runs the details-panel watchlist action of a catalog title: toggles it on the user's SIMKL
 * watchlist through the activity's SimklWatchlistRepo (a title already there is removed, any other
 * is added). The callback gets Boolean.TRUE when added, FALSE when removed, or the Throwable of a
 * failed request.
 */
public final class ItemActionHandler {
    public final void handle(MainActivity activity, SharedPreferences prefs, okhttp3.OkHttpClient client,
                             CatalogItem item, UnaryFunction callback) {
        activity.getSettingsStore().updateWatchlist(activity, prefs, activity.getPaintingsRepository(), item, callback);
    }

    /** Whether the stored watchlist catalog of the item's type holds it (same id or IMDb id). */
    public static boolean isInWatchlist(CatalogRepository repository, CatalogItem item) {
        String catalogId = item.getType() == MediaType.MOVIE ? "simkl_watchlist_movies" : "simkl_watchlist_shows";
        List items = repository.getCatalogItems(catalogId);
        for (Object obj : items) {
            CatalogItem other = (CatalogItem) obj;
            if (other.getId().equals(item.getId())
                    || (item.getCleanImdb() != null && item.getCleanImdb().equals(other.getCleanImdb()))) {
                return true;
            }
        }
        return false;
    }
}
