/*
 * Handles a click on a settings confirmation dialog in one of two modes. Mode 0 removes the stored
 * cricket API key, then refreshes the cricket score and the cricket settings page when it is open.
 * Every other mode performs a full reset: it clears the main preferences and rewrites defaults for
 * the wallpaper engine, cricket feed, catalog repository and media player. It then empties the
 * wallpaper directories, reloads settings and redraws the launcher. The writes come before
 * reloadSettings and the refresh calls, so those run only once every default is in place.
 */
package com.quavadex.launcher;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public final class SettingsResetListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    /**
     * 0 selects removal of the cricket key; any other value selects the full reset.
     */
    public final int mode;

    public SettingsResetListener(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                activity.getSettings().saveApiKey(null);
                Toast.makeText(activity, activity.getString(R.string.cricket_key_removed), 0).show();
                activity.updateCricketScore();
                // The cricket page is redrawn only when it is the one on screen, so it reflects
                // the removal.
                if (activity.isSettingsTitle(R.string.section_cricket)) {
                    activity.showCricketSettings(R.string.cricket_key_title);
                    return;
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                boolean dpadAccepted = MainActivity.firstDpadAccepted;
                SharedPreferences preferences = activity.getPreferences();
                WallpaperEngine primaryRow = activity.getPrimaryRow();
                CricketFeed settings = activity.getSettings();
                CatalogRepository paintingsRepository = activity.getPaintingsRepository();
                // Clearing first drops every key in the main preferences, including keys that no
                // default below restores. apply updates the in-memory values at once, so the
                // writes that follow build on the cleared state in order.
                preferences.edit().clear().apply();
                preferences.edit().putString("", "sofadrop:trending").putString("wp_dark", "sofadrop:trending").putString("wp_light", "sofadrop:trending").putBoolean("setup_shown", true).apply();
                primaryRow.setSources(SetUtils.setOf("tmdb:trending"));
                primaryRow.setStyle("logo");
                // The wallpaper engine keeps its own preferences object, and each of its settings
                // is rewritten to an explicit default here.
                SharedPreferences sharedPreferences = primaryRow.prefs;
                sharedPreferences.edit().putInt("sofadrop_interval_minutes", 30).apply();
                sharedPreferences.edit().putInt("sofadrop_recency", 0).apply();
                sharedPreferences.edit().putBoolean("sofadrop_exclude_duplicates", true).apply();
                sharedPreferences.edit().putString("sofadrop_watched_mode", "mark").apply();
                sharedPreferences.edit().putBoolean("sofadrop_show_ratings", true).apply();
                sharedPreferences.edit().putBoolean("sofadrop_show_cast", true).apply();
                sharedPreferences.edit().putBoolean("sofadrop_show_providers", true).apply();
                File cacheDir = primaryRow.cacheDir;
                // Each directory is emptied and then recreated with mkdirs, so it exists again for
                // later files.
                FileUtils.clearDirectory(cacheDir);
                cacheDir.mkdirs();
                File wallpapersDir = primaryRow.wallpapersDir;
                FileUtils.clearDirectory(wallpapersDir);
                wallpapersDir.mkdirs();
                sharedPreferences.edit().putInt("sofadrop_current_index", 0).apply();
                activity.resetScreensaverSetting();
                // Disables the cricket feed and drops its API key.
                settings.cricketPrefs.edit().putBoolean("cricket_enabled", false).apply();
                settings.saveApiKey(null);
                preferences.edit().remove("cw_off").apply();
                LauncherUtils2.putBooleanPreference(paintingsRepository.prefs, "show_discovery_catalogs", true);
                SharedPreferences catalogPrefs = paintingsRepository.prefs;
                catalogPrefs.edit().putBoolean("hide_watched_global", false).apply();
                catalogPrefs.edit().putBoolean("hide_watched_movies", true).apply();
                catalogPrefs.edit().putBoolean("hide_watched_shows", true).apply();
                // Replaces the saved catalog layout with the default catalog list.
                paintingsRepository.saveCatalogConfig(CatalogConfigJson.defaultCatalogs());
                RatingsFetcher.clearCredentials(preferences);
                preferences.edit().remove("dim_timeout_sec").apply();
                // Runs only after all the preference defaults above have been written.
                activity.reloadSettings();
                // If any player is installed, the first one listed becomes the preferred player
                // and the relay is enabled. With none installed, the preferred player is removed
                // and the relay is disabled.
                ArrayList arrayList = MediaPlayerLauncher.listInstalledPlayers(activity);
                if (!arrayList.isEmpty()) {
                    String playerId = ((PlayerOption) CollectionUtils.first(arrayList)).playerId;
                    preferences.edit().putString("preferred_media_player", playerId).apply();
                    preferences.edit().putBoolean("media_relay_enabled", true).apply();
                } else {
                    preferences.edit().remove("preferred_media_player").apply();
                    preferences.edit().putBoolean("media_relay_enabled", false).apply();
                }
                preferences.edit().remove("order").putString("sort", "manual").putString("names", "focus").apply();
                preferences.edit().putString("weather_unit", "").putString("weather", "").remove("geo_manual").remove("").remove("geo_country").remove("").remove("").remove("geo_timezone").remove("wx_time").apply();
                // A new wallpaper generation starts only when none is already running, as tracked
                // by the shared generating flag.
                if (!WallpaperEngine.generating.get()) {
                    primaryRow.generate(new LauncherActionTask(activity, 0), new ResultHandler(activity, preferences, 0));
                }
                // Redraws the wallpaper, app row, listings, score and weather from the reset state
                // and clears caches before the success message is shown.
                activity.applyWallpaper();
                activity.renderAppRow();
                activity.loadTvListings();
                MainActivity.refreshAll(activity);
                activity.updateCricketScore();
                activity.refreshWeatherIfStale();
                activity.clearCaches();
                Toast.makeText(activity, activity.getString(R.string.reset_success), 0).show();
                // Leaves the user in the settings panel at the backup and restore section.
                activity.showSettingsPanel();
                activity.openSettingsItem(R.string.section_backup_restore);
                return;
            }
        }
    }
}
