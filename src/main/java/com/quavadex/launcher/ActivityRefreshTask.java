/*
 * Runs periodic refresh loops for MainActivity, with the kind given at construction choosing the
 * loop. Each run does its work and then posts this same instance again after a fixed delay while
 * its condition still holds, so a loop ends simply by not reposting. Kind 0 updates the music
 * position every 500 ms while a music view or the content frame is visible. Kind 1 refreshes the
 * settings feed each minute and recreates the activity when the applied theme has changed. Kind 2
 * ticks trailer progress every 250 ms, kind 3 rotates the wallpaper, and any other kind checks the
 * weather every 30 minutes.
 */
package com.quavadex.launcher;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import java.util.regex.Pattern;

public final class ActivityRefreshTask implements Runnable {
    /**
     * Selects the branch in run; it is final, so one instance always repeats the same refresh, and
     * reposting `this` keeps the same kind.
     */
    public final int kind;
    public final MainActivity activity;

    public ActivityRefreshTask(MainActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                View view = mainActivity.musicOverlay;
                // A null overlay counts as hidden. Music counts as visible only when both the
                // overlay and the inner playing layout are shown.
                boolean z = view != null && view.getVisibility() == View.VISIBLE;
                if (z) {
                    View view2 = mainActivity.musicPlayingLayout;
                    if (view2 == null) {
                        // Reached only while the overlay is visible, so a never-assigned
                        // musicPlayingLayout throws here rather than being treated as hidden.
                        Intrinsics.throwUninitializedPropertyAccessException("musicPlayingLayout");
                        throw null;
                    }
                    if (view2.getVisibility() == View.VISIBLE) {
                        z = true;
                    } else {
                        z = false;
                    }
                } else {
                    z = false;
                }
                View view3 = mainActivity.contentFrame;
                boolean z2 = view3 != null && view3.getVisibility() == View.VISIBLE;
                // Either the music views or the content frame being visible keeps the loop going;
                // once both are hidden, the method returns without reposting and this loop stops.
                if (z || z2) {
                    MusicPlaybackManager musicPlaybackManager = mainActivity.musicPlaybackManager;
                    if (musicPlaybackManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicPlaybackManager");
                        throw null;
                    }
                    androidx.media3.exoplayer.ExoPlayer player = musicPlaybackManager.player;
                    // A null player reports position 0, so the time display resets instead of
                    // failing.
                    mainActivity.updateMusicTime(player != null ? player.getCurrentPosition() : 0L);
                    mainActivity.mainHandler.postDelayed(this, 500L);
                    return;
                }
                return;
            case 1:
                CricketFeed settings = mainActivity.getSettings();
                MainActivityCallback mainActivityCallback = new MainActivityCallback(mainActivity, 22);
                Pattern pattern = CricketFeed.DELAY_PATTERN;
                // Passes false as the refresh flag and a MainActivityCallback of kind 22 to
                // receive the result; the refresh starts before the theme check, so it runs even
                // on the pass that recreates the activity.
                settings.refresh(false, mainActivityCallback);
                // isDarkThemeApplied is compared with the darkTheme value the activity holds;
                // while they match, the loop reposts every 60,000 ms.
                if (mainActivity.isDarkThemeApplied() == mainActivity.darkTheme) {
                    mainActivity.mainHandler.postDelayed(this, 60000L);
                    return;
                }
                // A theme mismatch recreates the activity and does not repost, so this instance's
                // loop ends here.
                mainActivity.recreate();
                return;
            case 2:
                boolean firstDpad = MainActivity.firstDpadAccepted;
                // Progress is updated once even when the modal is hidden; only the repost depends
                // on the modal being visible and the player being ready.
                mainActivity.updateTrailerProgress();
                View view4 = mainActivity.trailerModal;
                if (view4 == null || view4.getVisibility() != View.VISIBLE) {
                    return;
                }
                ConnectorBuilder connectorBuilder = mainActivity.trailerPlayerManager;
                if (connectorBuilder != null && connectorBuilder.isReady()) {
                    View view5 = mainActivity.trailerPlayerView;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("trailerPlayerView");
                        throw null;
                    }
                    // Posted on the player view's queue rather than mainHandler. A hidden modal, a
                    // missing manager or a player that is not ready stops the loop.
                    view5.postDelayed(this, 250L);
                    return;
                }
                return;
            case 3:
                Handler handler = mainActivity.mainHandler;
                String source = MainActivity.getWallpaperSource(mainActivity);
                // The source is told apart by prefix. A source with neither the sofadrop: nor the
                // folder: prefix is not rescheduled, so this loop stops for it.
                if (StringsKt.startsWith(source, "sofadrop:", false)) {
                    if (mainActivity.getPhotoRotator().shouldAdvance()) {
                        mainActivity.getPhotoRotator().advance();
                        mainActivity.reloadWallpaper();
                    }
                    // Retry less often while no photos are available
                    handler.postDelayed(this, mainActivity.getPhotoRotator().getPhotoCount() <= 0 ? 300000L : 60000L);
                } else {
                    // wp_every is in minutes with a default of 30, so the default interval is 30 *
                    // 60,000 = 1,800,000 ms.
                    long interval = mainActivity.getPrefs().getInt("wp_every", 30) * 60000L;
                    if (StringsKt.startsWith(source, "folder:", false)) {
                        SharedPreferences preferences = mainActivity.getPrefs();
                        // The time of the last photo change is kept separately for dark and light
                        // themes, with 0 if unset. Example: a 30-minute interval and a change 10
                        // minutes ago leave 20 minutes, so the next run is posted 20 minutes out.
                        // An unset time gives a large negative value and an immediate change.
                        long remaining = preferences.getLong(mainActivity.darkTheme ? "wp_photo_at_dark" : "wp_photo_at_light", 0L) + interval
                                - System.currentTimeMillis();
                        if (remaining <= 0L) {
                            // Drops the stored photo for the current theme and stamps now as the
                            // change time, so the countdown restarts before the wallpaper reloads.
                            mainActivity.getPrefs().edit().remove(mainActivity.darkTheme ? "wp_photo_dark" : "wp_photo_light")
                                    .putLong(mainActivity.darkTheme ? "wp_photo_at_dark" : "wp_photo_at_light", System.currentTimeMillis()).apply();
                            mainActivity.reloadWallpaper();
                        }
                        // After a change, remaining is 0 or negative, so the full interval is used
                        // for the next run.
                        handler.postDelayed(this, remaining > 0L ? remaining : interval);
                    }
                }
                return;
            default:
                // Every kind other than 0 to 3 lands here. refreshWeatherIfStale decides whether
                // anything is fetched, and the loop reposts every 1,800,000 ms, which is 30
                // minutes.
                mainActivity.refreshWeatherIfStale();
                mainActivity.mainHandler.postDelayed(this, 1800000L);
                return;
        }
    }
}
