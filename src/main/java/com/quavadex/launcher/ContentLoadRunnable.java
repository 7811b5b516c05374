/*
 * Background task that optionally loads metadata for a catalog item and optionally fetches its
 * ratings, then posts both results to the UI thread in a DispatchTask of kind 5.
 */
package com.quavadex.launcher;

import android.app.Activity;

import java.util.List;

public final class ContentLoadRunnable implements Runnable {

    public final boolean fetchMeta;
    public final CatalogItem item;
    public final String query;
    public final boolean fetchRatings;
    public final String ratingsKey;
    public final MainActivity activity;

    public ContentLoadRunnable(boolean fetchMeta, CatalogItem item, String query, boolean fetchRatings, String ratingsKey, MainActivity activity) {
        this.fetchMeta = fetchMeta;
        this.item = item;
        this.query = query;
        this.fetchRatings = fetchRatings;
        this.ratingsKey = ratingsKey;
        this.activity = activity;
    }

    @Override
    public final void run() {
        boolean fetchMeta = this.fetchMeta;
        CatalogItem item = this.item;
        String query = this.query;
        boolean fetchRatings = this.fetchRatings;
        String ratingsKey = this.ratingsKey;
        Activity activity = this.activity;

        boolean firstDpadAccepted = MainActivity.firstDpadAccepted;

        // meta and ratingsList stay null when their fetch is skipped, and DispatchTask receives
        // those nulls.
        CatalogItem meta = null;
        if (fetchMeta) {
            MediaType kind = item.getType();
            // query must be non-null when metadata is requested; getClass() throws
            // NullPointerException otherwise.
            query.getClass();
            meta = k7.loadMeta(kind, query);
        }
        List ratingsList = null;
        if (fetchRatings) {
            LruMap cache = RatingsFetcher.ratingsCache;
            // A null ratings key is replaced with the empty string before the fetch.
            String key = ratingsKey == null ? "" : ratingsKey;
            ratingsList = RatingsFetcher.fetchRatings(item, key);
        }
        Activity target = activity;
        // Both fetches run on the current thread; only the DispatchTask is handed to
        // runOnUiThread, so it runs on the main thread.
        target.runOnUiThread(new DispatchTask(target, item, meta, ratingsList, 5));
    }
}
