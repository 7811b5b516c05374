package com.quavadex.launcher;

import java.util.ArrayList;

/**
 * Swaps in freshly loaded items and re-renders the catalogs when the key differs from the activity's current one.
 */
public final class UpdateListTask implements Runnable {
    public final String name;
    public final MainActivity activity;
    public final java.util.List items;
    public final int mode;

    public UpdateListTask(String pendingKey, MainActivity mainActivity, java.util.List items, int mode) {
        this.mode = mode;
        this.name = pendingKey;
        this.activity = mainActivity;
        this.items = items;
    }

    @Override
    public final void run() {
        // Both branches are identical, so mode does not change behaviour.
        switch (mode) {
            case 0:
                // Swap in freshly-loaded cached items and re-render the catalogs view.
                if (!name.equals(activity.pendingKey)) {
                    activity.pendingKey = name;
                    // A copy, so the caller's list can change without affecting the cache.
                    activity.cachedItems = new ArrayList(items);
                    activity.renderCatalogs();
                }
                break;
            default:
                if (!name.equals(activity.pendingKey)) {
                    activity.pendingKey = name;
                    activity.cachedItems = new ArrayList(items);
                    activity.renderCatalogs();
                }
                break;
        }
    }
}
