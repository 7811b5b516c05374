/*
 * Finishes a refresh on the activity. It stops the spinner and resets its angle, stores a copy of
 * the loaded items under the source key, re-renders the catalogs and shows a toast summarising the
 * refresh. The summary always names the catalogs with their updated and failed counts, then the
 * calendar and wallpapers. Cricket and SIMKL entries are added only when their flags were set at
 * construction.
 */
package com.quavadex.launcher;

import android.animation.ObjectAnimator;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Refresh completion task: stops the rotating spinner, stores the freshly loaded items, re-renders catalogs,
 * and shows a Toast summarizing what was refreshed.
 */
public final class RefreshCompletionTask implements Runnable {
    public final ObjectAnimator rotateAnimator;
    public final ImageView refreshIcon;
    public final MainActivity activity;
    public final String source;
    public final ArrayList items;
    public final RefreshResult stats;
    public final boolean includeCricket;
    public final boolean includeSimkl;
    public final DismissState simklStatus;

    public RefreshCompletionTask(ObjectAnimator rotateAnimator, ImageView refreshIcon, MainActivity mainActivity, String source, ArrayList data, RefreshResult refreshResult, boolean hasCricketInConfig, boolean hasSimklClientId, DismissState simklStatus) {
            this.rotateAnimator = rotateAnimator;
            this.refreshIcon = refreshIcon;
            this.activity = mainActivity;
            this.source = source;
            this.items = data;
            this.stats = refreshResult;
            this.includeCricket = hasCricketInConfig;
            this.includeSimkl = hasSimklClientId;
            this.simklStatus = simklStatus;
        }

    @Override
    public final void run() {
        rotateAnimator.cancel();
        // Cancelling leaves the icon at whatever angle it had reached, so the rotation is reset to
        // 0 explicitly.
        refreshIcon.setRotation(0f);
        activity.pendingKey = source;
        // A copy, so later changes to the passed list do not reach the activity's cached items.
        activity.cachedItems = new ArrayList(items);
        activity.renderCatalogs();
        String[] parts = new String[] {"catalogs (" + stats.updated + " updated, " + stats.failed + " failed)", "calendar", "wallpapers"};
        ArrayList refreshedParts = CollectionUtils2.arrayListOf(parts);
        if (includeCricket) {
            refreshedParts.add("cricket");
        }
        if (includeSimkl) {
            // The SIMKL outcome is read from the shared DismissState when the task runs, not when
            // it was created.
            refreshedParts.add(simklStatus.value ? "SIMKL" : "SIMKL (failed)");
        }
        // With 3 updated, 1 failed and only cricket enabled, the parts are "catalogs (3 updated, 1
        // failed)", "calendar", "wallpapers" and "cricket", joined with ", " after the "Refreshed:
        // " prefix.
        CharSequence msg = "Refreshed: " + CollectionUtils.joinToString(refreshedParts, ", ", null, 62);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
