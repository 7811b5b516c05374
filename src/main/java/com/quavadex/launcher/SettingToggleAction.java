/*
 * Flips one boolean preference and refreshes the matching screen, with the target chosen by mode.
 * Mode 0 acts only when enabled is true: it writes the opposite of currentValue to
 * "cricket_enabled" in the home prefs, refreshes the cricket score and reopens the cricket
 * settings. Mode 1 and any other mode act only when enabled is false: they flip
 * "hide_watched_movies" or "hide_watched_shows" in the paintings repository's prefs, refresh
 * everything and reopen the watched filter menu with 1 or 2. Each mode returns Unit.INSTANCE.
 */
package com.quavadex.launcher;

import kotlin.Unit;

public final class SettingToggleAction implements Task {
    public final int mode;
    public final boolean enabled;
    public final MainActivity activity;
    public final boolean currentValue;

    public SettingToggleAction(boolean enabled, MainActivity activity, boolean currentValue, int mode) {
        this.mode = mode;
        this.enabled = enabled;
        this.activity = activity;
        this.currentValue = currentValue;
    }

    @Override
    public final Object execute() {
        switch (mode) {
            case 0: {
                boolean enabled = this.enabled;
                MainActivity activity = this.activity;
                boolean currentValue = this.currentValue;
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                if (enabled) {
                    // Stores the inverse of currentValue, so true becomes false. apply updates the
                    // in-memory preferences at once and writes to disk later, so any read after
                    // this line sees the flipped value.
                    activity.getSettings().homePrefs.edit().putBoolean("cricket_enabled", !currentValue).apply();
                    activity.updateCricketScore();
                    activity.showCricketSettings(R.string.cricket_scores_title);
                }
                return Unit.INSTANCE;
            }

            case 1: {
                boolean enabled = this.enabled;
                MainActivity activity = this.activity;
                boolean currentValue = this.currentValue;
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                // The guard is the reverse of mode 0: the flip happens only when enabled is false.
                if (!enabled) {
                    activity.getPaintingsRepository().prefs.edit().putBoolean("hide_watched_movies", !currentValue).apply();
                    MainActivity.refreshAll(activity);
                    activity.showWatchedFilterMenu(1);
                }
                return Unit.INSTANCE;
            }

            default: {
                boolean enabled = this.enabled;
                MainActivity activity = this.activity;
                boolean currentValue = this.currentValue;
                boolean firstDpadAccepted = MainActivity.firstDpadAccepted;
                if (!enabled) {
                    activity.getPaintingsRepository().prefs.edit().putBoolean("hide_watched_shows", !currentValue).apply();
                    MainActivity.refreshAll(activity);
                    activity.showWatchedFilterMenu(2);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
