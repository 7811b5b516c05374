/*
 * Turns the result of one background job into a MainActivity update; kind, fixed at construction,
 * picks the branch, and any value outside 0 to 21 takes the default, which refreshes the cricket
 * score. Each branch casts obj to the type it expects (List, Integer, AppReleaseInfo, Exception or
 * String), so a kind paired with the wrong result type fails with ClassCastException. Every branch
 * returns Unit.INSTANCE. Kinds 0 to 2 queue work on the activity's mainHandler, kinds 3 and 4 use
 * runOnUiThread, and the rest call activity methods directly on the invoking thread.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.widget.Toast;

import java.util.List;

public final class MainActivityCallback implements DownloadCallback {
    public final int kind;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                List matches = (List) obj;
                // Handler.post always queues, even on the main thread, so this task runs after the
                // current message finishes.
                this.activity.mainHandler.post(new MainUiTask(this.activity, 12));
                return Unit.INSTANCE;
            case 1:
                int loadedCount = (Integer) obj;
                // Nothing is queued when no items loaded or when the activity is destroyed or
                // finishing.
                if (loadedCount > 0 && !this.activity.isDestroyed() && !this.activity.isFinishing()) {
                    this.activity.mainHandler.post(new MainUiTask(this.activity, 16));
                }
                return Unit.INSTANCE;
            case 2:
                AppReleaseInfo result = (AppReleaseInfo) obj;
                this.activity.mainHandler.post(new BackgroundTask(this.activity, result, 13));
                return Unit.INSTANCE;
            case 3:
                int trailers = (Integer) obj;
                // runOnUiThread runs the task at once when already on the UI thread and posts it
                // otherwise.
                this.activity.runOnUiThread(new TrailerStateUpdater(trailers, this.activity));
                return Unit.INSTANCE;
            case 4:
                Exception error = (Exception) obj;
                this.activity.runOnUiThread(new BackgroundTask(this.activity, error, 17));
                return Unit.INSTANCE;
            case 5:
                AppReleaseInfo updateInfo = (AppReleaseInfo) obj;
                // The right area is visible only while the release info reports an update.
                this.activity.setRightAreaVisible(updateInfo.hasUpdate);
                return Unit.INSTANCE;
            case 6:
                int count = (Integer) obj;
                // Example: a count of 3 with a live activity only applies the wallpaper; a count
                // of 0 first resets the stored wallpaper choice, then applies it.
                if (count > 0) {
                    if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
                        this.activity.applyWallpaper();
                    }
                } else {
                    // The same default resource value is stored under all three keys, wp, wp_dark
                    // and wp_light; apply writes the change asynchronously.
                    this.activity.getPreferences().edit().putString("wp", "res:Rockies (dusk)").putString("wp_dark", "res:Rockies (dusk)").putString("wp_light", "res:Rockies (dusk)").apply();
                    if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
                        this.activity.applyWallpaper();
                    }
                }
                return Unit.INSTANCE;
            case 7:
                List matches2 = (List) obj;
                this.activity.updateCricketScore();
                String message;
                // An empty list shows the no-matches string; otherwise the count is shown, so 2
                // matches give "2 match(es) loaded".
                if (matches2.isEmpty()) {
                    message = this.activity.getString(R.string.cricket_no_matches);
                } else {
                    message = matches2.size() + " match(es) loaded";
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.activity, message, 0).show();
                // The cricket settings page is rebuilt only when it is the one currently open, so
                // other settings pages stay as they are.
                if (this.activity.isSettingsTitle(R.string.section_cricket)) {
                    this.activity.showCricketSettings(R.string.cricket_refresh);
                }
                return Unit.INSTANCE;
            case 8:
                AppReleaseInfo updateInfo2 = (AppReleaseInfo) obj;
                boolean hasUpdate = updateInfo2.hasUpdate;
                this.activity.setRightAreaVisible(hasUpdate);
                // When hasUpdate is true, "v" plus latestVersion is formatted into the title
                // string, so version 2.1 shows v2.1; otherwise the up-to-date string is shown.
                Toast.makeText(this.activity, hasUpdate ? this.activity.getString(R.string.update_available_title, "v".concat(updateInfo2.latestVersion)) : this.activity.getString(R.string.update_up_to_date), 0).show();
                if (this.activity.isSettingsTitle(R.string.section_updates)) {
                    this.activity.buildUpdateSection(R.string.check_for_updates);
                }
                return Unit.INSTANCE;
            case 9:
                AppReleaseInfo it = (AppReleaseInfo) obj;
                this.activity.setRightAreaVisible(it.hasUpdate);
                // Same refresh as kind 8, without the toast.
                if (this.activity.isSettingsTitle(R.string.section_updates)) {
                    this.activity.buildUpdateSection(R.string.check_for_updates);
                }
                return Unit.INSTANCE;
            case 10:
                List list = (List) obj;
                this.activity.updateCricketScore();
                return Unit.INSTANCE;
            case 11:
                int count2 = (Integer) obj;
                if (count2 > 0) {
                    // Unlike kinds 6 and 13, there is no liveness check and no default reset; a
                    // count of zero does nothing.
                    this.activity.applyWallpaper();
                }
                return Unit.INSTANCE;
            case 12:
                String video = (String) obj;
                // The value is saved first so the dark-wallpaper settings item opened next
                // reflects it.
                this.activity.saveWallpaper(video);
                this.activity.openSettingsItem(R.string.dark_wallpaper);
                return Unit.INSTANCE;
            case 13:
                int count3 = (Integer) obj;
                // Handled the same way as kind 6.
                if (count3 > 0) {
                    if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
                        this.activity.applyWallpaper();
                    }
                } else {
                    this.activity.getPreferences().edit().putString("wp", "res:Rockies (dusk)").putString("wp_dark", "res:Rockies (dusk)").putString("wp_light", "res:Rockies (dusk)").apply();
                    if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
                        this.activity.applyWallpaper();
                    }
                }
                return Unit.INSTANCE;
            case 14:
                String uri = (String) obj;
                // The folder is stored before the screensaver page shows again.
                this.activity.setScreensaverFolder(uri);
                this.activity.applyDisplayMode(1);
                return Unit.INSTANCE;
            case 15:
                ((Integer) obj).intValue();
                // Any count, zero included, reapplies the wallpaper and refreshes the filters page
                // if it is open.
                this.activity.applyWallpaper();
                if (this.activity.isSettingsTitle(R.string.sofadrop_filters)) {
                    this.activity.setSofadropFilter(R.string.sofadrop_duplicates);
                }
                return Unit.INSTANCE;
            case 16:
                List list2 = (List) obj;
                this.activity.updateCricketScore();
                return Unit.INSTANCE;
            case 17:
                List matches3 = (List) obj;
                this.activity.updateCricketScore();
                return Unit.INSTANCE;
            case 18:
                // Shows how many items were updated, reapplies the wallpaper, then refreshes the
                // rotation menu if it is open.
                Toast.makeText(this.activity, this.activity.getString(R.string.sofadrop_updated, Integer.valueOf(((Integer) obj).intValue())), 0).show();
                this.activity.applyWallpaper();
                if (this.activity.isSettingsTitle(R.string.sofadrop_rotation)) {
                    this.activity.showRotationMenu(R.string.sofadrop_refresh);
                }
                return Unit.INSTANCE;
            case 19:
                Toast.makeText(this.activity, this.activity.getString(R.string.sofadrop_updated, Integer.valueOf(((Integer) obj).intValue())), 0).show();
                this.activity.applyWallpaper();
                // Same as kind 18, but refreshes the sources menu.
                if (this.activity.isSettingsTitle(R.string.sofadrop_sources)) {
                    this.activity.showSourcesMenu(R.string.sofadrop_refresh);
                }
                return Unit.INSTANCE;
            case 20:
                ((Integer) obj).intValue();
                // Kinds 20 and 21 follow kind 15 and differ only in which filter item they reopen.
                this.activity.applyWallpaper();
                if (this.activity.isSettingsTitle(R.string.sofadrop_filters)) {
                    this.activity.setSofadropFilter(R.string.sofadrop_watched_filter);
                }
                return Unit.INSTANCE;
            case 21:
                ((Integer) obj).intValue();
                this.activity.applyWallpaper();
                if (this.activity.isSettingsTitle(R.string.sofadrop_filters)) {
                    this.activity.setSofadropFilter(R.string.sofadrop_recency);
                }
                return Unit.INSTANCE;
            default:
                // Kinds 10, 16, 17 and every unlisted value only refresh the cricket score.
                List list3 = (List) obj;
                this.activity.updateCricketScore();
                return Unit.INSTANCE;
        }
    }
}
