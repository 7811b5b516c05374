package com.quavadex.launcher;

import android.content.SharedPreferences;

/**
 * Rotation state of a poster ("sofadrop:") wallpaper: the rendered posters of the WallpaperEngine,
 * which one is shown and when it last changed, kept in the home preferences.
 */
public final class PhotoRotator {
    public final WallpaperEngine engine;
    public final SharedPreferences prefs;

    public PhotoRotator(WallpaperEngine engine) {
        this.engine = engine;
        this.prefs = engine.prefs;
    }

    /** Number of rendered posters currently available for rotation. */
    public final int getPhotoCount() {
        String[] posters = engine.wallpaperDir.list((dir, name) -> name.startsWith("wp_") && name.endsWith(".jpg"));
        return posters == null ? 0 : posters.length;
    }

    /** True once the rotation interval (engine minutes) has passed since the last change. */
    public final boolean shouldAdvance() {
        if (getPhotoCount() <= 0) {
            return false;
        }
        long interval = engine.intervalMinutes() * 60000L;
        return System.currentTimeMillis() - prefs.getLong("sofadrop_changed_at", 0L) >= interval;
    }

    /** Moves to the next poster and stamps the time. */
    public final void advance() {
        engine.rotate();
    }
}
