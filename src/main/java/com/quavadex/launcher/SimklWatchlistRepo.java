package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Which catalog titles are on the user's SIMKL watchlist, kept as item ids in the "home" prefs'
 * "watchlist_ids" pref (movies also in "watchlist_movie_ids"), and the add/remove toggle that
 * changes it on SIMKL. Writers hold lock so a batch of marks is seen all at once.
 */
public final class SimklWatchlistRepo {
    public final Context context;
    public final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SimklWatchlistRepo(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return this.context.getSharedPreferences("home", Context.MODE_PRIVATE);
    }

    /** Records that the item is on the watchlist; isMovie also files it under the movie ids. */
    public final void markWatched(CatalogItem item, boolean isMovie) {
        synchronized (this.lock) {
            SharedPreferences prefs = prefs();
            Set<String> ids = new HashSet<>(prefs.getStringSet("watchlist_ids", new HashSet<>()));
            ids.add(item.getId());
            SharedPreferences.Editor editor = prefs.edit().putStringSet("watchlist_ids", ids);
            if (isMovie) {
                Set<String> movieIds = new HashSet<>(prefs.getStringSet("watchlist_movie_ids", new HashSet<>()));
                movieIds.add(item.getId());
                editor.putStringSet("watchlist_movie_ids", movieIds);
            }
            editor.apply();
        }
    }

    public final void unmark(CatalogItem item) {
        synchronized (this.lock) {
            SharedPreferences prefs = prefs();
            Set<String> ids = new HashSet<>(prefs.getStringSet("watchlist_ids", new HashSet<>()));
            Set<String> movieIds = new HashSet<>(prefs.getStringSet("watchlist_movie_ids", new HashSet<>()));
            ids.remove(item.getId());
            movieIds.remove(item.getId());
            prefs.edit().putStringSet("watchlist_ids", ids).putStringSet("watchlist_movie_ids", movieIds).apply();
        }
    }

    public final boolean isInWatchlist(CatalogItem item) {
        return prefs().getStringSet("watchlist_ids", new HashSet<>()).contains(item.getId());
    }

    /**
     * Adds the item to the SIMKL watchlist, or removes it when it is already there, off the main
     * thread. The callback gets Boolean.TRUE (added), FALSE (removed) or the Throwable that made
     * the change fail.
     */
    public final void updateWatchlist(MainActivity activity, SharedPreferences prefs, CatalogRepository repository,
                                      CatalogItem item, UnaryFunction callback) {
        new Thread(() -> {
            Object result;
            try {
                if (isInWatchlist(item) || ItemActionHandler.isInWatchlist(repository, item)) {
                    if (!SimklAuth.removeFromWatchlist(prefs, item, repository)) {
                        throw new IllegalStateException("SIMKL did not remove " + item.getTitle());
                    }
                    unmark(item);
                    result = Boolean.FALSE;
                } else {
                    if (SimklAuth.addToWatchlist(prefs, item) == null) {
                        throw new IllegalStateException("SIMKL did not add " + item.getTitle());
                    }
                    markWatched(item, item.getType() == MediaType.MOVIE);
                    result = Boolean.TRUE;
                }
            } catch (Exception e) {
                result = e;
            }
            final Object outcome = result;
            this.mainHandler.post(() -> callback.invoke(outcome));
        }, "SimklWatchlist").start();
    }
}
