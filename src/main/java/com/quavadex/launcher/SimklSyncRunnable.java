/*
 * Refreshes catalog data and hands the results to the UI. When the account is connected, it first
 * syncs the watch history and then regenerates two For You catalogs, each step in its own try
 * block so that a failure is only logged. It then refreshes the repository's catalogs, pairs each
 * enabled catalog with its visible items, and joins those rows into a summary string. Last, it
 * posts a RefreshCompletionTask to mainHandler with the spinner, button, flags and outcome.
 */
package com.quavadex.launcher;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class SimklSyncRunnable implements Runnable {
    public final MainActivity activity;
    public final ObjectAnimator spinnerAnimator;
    public final ImageView refreshButton;
    public final boolean forYouOnly;
    public final boolean skipRebuild;

    public SimklSyncRunnable(MainActivity activity, ObjectAnimator spinnerAnimator, ImageView refreshButton, boolean forYouOnly, boolean skipRebuild) {
        this.activity = activity;
        this.spinnerAnimator = spinnerAnimator;
        this.refreshButton = refreshButton;
        this.forYouOnly = forYouOnly;
        this.skipRebuild = skipRebuild;
    }

    @Override
    public final void run() {
        MainActivity refreshCollection = this.activity;
        ObjectAnimator refreshSpinnerAnim = this.spinnerAnimator;
        ImageView refreshBtn = this.refreshButton;
        boolean forYouOnly = this.forYouOnly;
        boolean skipRebuild = this.skipRebuild;
        boolean z = MainActivity.firstDpadAccepted;
        DismissState completionState = new DismissState();
        // Stays true unless the watch-history fetch throws; a For You failure does not clear it.
        completionState.value = true;
        SimklAuth simklManager = SimklAuth.instance;
        SharedPreferences preferences = refreshCollection.getPreferences();
        boolean connected = SimklAuth.isConnected(preferences);
        if (connected) {
            try {
                simklManager.fetchWatchedData(refreshCollection.getPreferences());
            } catch (Exception e) {
                completionState.value = false;
                LauncherUtils2.logWarning("Failed syncing SIMKL watch history: ", e.getMessage(), "Streamer");
            }
            try {
                // A null preferences object throws here and is caught below, which skips both
                // catalogs. A failure in the movies catalog also skips the shows catalog, since
                // both share one try block.
                ProfileCallback forYouCallback = new ProfileCallback(refreshCollection, Objects.requireNonNull(refreshCollection.getPreferences()));
                ConcurrentHashMap cache = ForYouCatalog.cache;
                ForYouCatalog.generateCatalog(refreshCollection, refreshCollection.getPreferences(), refreshCollection.getPaintingsRepository(), "simkl_for_you_movies", forYouCallback);
                ForYouCatalog.generateCatalog(refreshCollection, refreshCollection.getPreferences(), refreshCollection.getPaintingsRepository(), "simkl_for_you_shows", forYouCallback);
            } catch (Exception e2) {
                LauncherUtils2.logWarning("Failed refreshing For You catalogs: ", e2.getMessage(), "Streamer");
            }
        }
        // Runs whether or not the account is connected.
        RefreshResult refreshResult = CatalogRepository.refreshCatalogs(refreshCollection.getPaintingsRepository());
        Iterable catalogs = refreshCollection.getPaintingsRepository().getCatalogs();
        ArrayList enabledCatalogs = new ArrayList<>();
        for (Object catalog : catalogs) {
            // Each catalog must be a CatalogConfig; disabled ones are left out of the rows and the
            // summary.
            if (((CatalogConfig) catalog).enabled) {
                enabledCatalogs.add(catalog);
            }
        }
        ArrayList cachedResults = new ArrayList<>(IterableUtils.collectionSizeOrDefault(enabledCatalogs, 10));
        int size = enabledCatalogs.size();
        int index = 0;
        while (index < size) {
            CatalogConfig enabledCatalog = (CatalogConfig) enabledCatalogs.get(index);
            index++;
            List visibleItems = refreshCollection.getPaintingsRepository().getVisibleItems(enabledCatalog);
            cachedResults.add(new CatalogRowData(enabledCatalog, visibleItems));
        }
        String catalogSummary = CollectionUtils.joinToString(cachedResults, ";", new TypeNodeFilter(9), 30);
        // Results go through mainHandler, so the completion task, which touches the spinner and
        // button, runs on that handler's thread rather than on this one.
        refreshCollection.mainHandler.post(new RefreshCompletionTask(refreshSpinnerAnim, refreshBtn, refreshCollection, catalogSummary, cachedResults, refreshResult, forYouOnly, skipRebuild, completionState));
    }
}
