package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * Toggles a catalog title on the user's SIMKL watchlist from the details panel: a title already in
 * the stored watchlist catalog is removed, any other is added. The SIMKL request runs off the main
 * thread and the callback gets Boolean.TRUE when the title was added, FALSE when it was removed,
 * or null when the request failed (no token, network error).
 */
public final class ItemActionHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void handle(final MainActivity activity, final SharedPreferences prefs, final okhttp3.OkHttpClient client,
                             final CatalogItem item, final UnaryFunction callback) {
        new Thread(() -> {
            Boolean outcome;
            try {
                CatalogRepository repository = activity.getPaintingsRepository();
                if (isInWatchlist(repository, item)) {
                    outcome = SimklAuth.removeFromWatchlist(prefs, item, repository) ? Boolean.FALSE : null;
                } else {
                    outcome = SimklAuth.addToWatchlist(prefs, item) != null ? Boolean.TRUE : null;
                }
            } catch (Exception e) {
                Log.w("ItemActionHandler", "Watchlist update failed: " + e.getMessage());
                outcome = null;
            }
            final Boolean result = outcome;
            this.mainHandler.post(() -> callback.invoke(result));
        }, "WatchlistToggle").start();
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
