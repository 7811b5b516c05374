/*
 * Forwards updated catalog lists to MainActivity by posting a kind-16 BackgroundTask to its
 * mainHandler.
 */
package com.quavadex.launcher;

import java.util.List;

public final class ListUpdatePoster {
    public final MainActivity activity;

    public ListUpdatePoster(MainActivity activity) {
        this.activity = activity;
    }

    public final void onAppsUpdated(List catalogs) {
        MainActivity activity = this.activity;
        activity.mainHandler.post(new BackgroundTask(activity, catalogs, 16));
    }
}
