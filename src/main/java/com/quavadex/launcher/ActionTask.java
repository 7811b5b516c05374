/*
 * Runs one of four menu actions when invoked as a no-argument function, picking the branch by the
 * action code and always returning Unit. Codes 0 to 2 treat the payload as a CatalogConfig: code 0
 * flips its enabled flag, and codes 1 and 2 move it one slot. Each then refreshes the activity and
 * reopens the dialog it came from at a matching row. Any other code treats the payload as a string
 * id, removes it from the "hidden_watch" preference set and reloads the listings.
 */
package com.quavadex.launcher;

import java.util.Objects;
import java.util.Set;

public final class ActionTask implements kotlin.jvm.functions.Function0 {
    /**
     * Selects the branch in invoke: 0, 1, 2 or anything else.
     */
    public final int action;
    public final MainActivity activity;
    public final Object payload;
    /**
     * Row the reopened dialog should focus, adjusted per branch.
     */
    public final int position;

    public ActionTask(MainActivity activity, Object payload, int position, int action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                MainActivity activity = this.activity;
                CatalogConfig c = (CatalogConfig) this.payload;
                int retryPos = this.position;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                CatalogRepository repo = activity.getPaintingsRepository();
                // A new CatalogConfig copies every field of the old one and negates only enabled,
                // so nothing else about the catalog changes.
                repo.updateCatalogConfig(new CatalogConfig(c.id, c.title, c.provider, c.contentType, !c.enabled, c.order, c.sourceUrl, c.filterWatched, c.lastRefresh, c.lastError));
                MainActivity.refreshAll(activity);
                // Reopens at the same row so focus stays on the catalog that was just toggled.
                activity.showCatalogsDialog(retryPos);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                MainActivity activity = this.activity;
                CatalogConfig c = (CatalogConfig) this.payload;
                int retryPos = this.position;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                CatalogRepository repo = activity.getPaintingsRepository();
                repo.moveCatalog(c.id, -1);
                MainActivity.refreshAll(activity);
                // Focus follows the catalog as it moves by -1; for example a catalog at row 3 is
                // refocused at row 2.
                activity.showReorderCatalogs(retryPos - 1);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                MainActivity activity = this.activity;
                CatalogConfig c = (CatalogConfig) this.payload;
                int retryPos = this.position;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                CatalogRepository repo = activity.getPaintingsRepository();
                repo.moveCatalog(c.id, 1);
                MainActivity.refreshAll(activity);
                // Mirror of the case above: a catalog at row 3 moved by +1 is refocused at row 4.
                activity.showReorderCatalogs(retryPos + 1);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                MainActivity activity = this.activity;
                String id = (String) this.payload;
                int retryPos = this.position;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                // A missing preference reads as an empty set, so removing from it yields an empty
                // result.
                Set<String> hidden = activity.getPreferences().getStringSet("hidden_watch", java.util.Collections.emptySet());
                Objects.requireNonNull(hidden);
                // Kotlin's minus builds a new set without the id and leaves the stored set
                // unchanged; an id that is not present gives an equal copy.
                Set updated = kotlin.collections.SetsKt.minus(hidden, id);
                activity.getPreferences().edit().putStringSet("hidden_watch", updated).apply();
                activity.cachedQuery = null;
                activity.loadTvListings();
                // With no hidden ids left there is nothing to show in the hidden list, so the
                // continue-watching menu opens instead.
                if (updated.isEmpty()) {
                    activity.showContinueWatchingMenu(R.string.cw_apps);
                } else {
                    // Clamps the row to the last remaining index; with 3 ids left, a row of 4
                    // becomes 2, while a row of 1 stays 1.
                    int nextRetry = retryPos > updated.size() - 1 ? updated.size() - 1 : retryPos;
                    activity.showHiddenAppsDialog(nextRetry);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
