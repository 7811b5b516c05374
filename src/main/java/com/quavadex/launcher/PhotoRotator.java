package com.quavadex.launcher;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Rotation state of a photo-source ("sofadrop:") wallpaper: which photo is shown and when it
 * last changed, kept in the home preferences.
 */
public final class PhotoRotator {
    public final SharedPreferences prefs;

    public PhotoRotator(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Number of photos currently available for rotation. */
    public final int getPhotoCount() {
        Set photos = prefs.getStringSet("sofadrop_photos", null);
        return photos == null ? 0 : photos.size();
    }

    /** True once the rotation interval ("wp_every" minutes) has passed since the last change. */
    public final boolean shouldAdvance() {
        if (getPhotoCount() <= 0) {
            return false;
        }
        long interval = prefs.getInt("wp_every", 30) * 60000L;
        return System.currentTimeMillis() - prefs.getLong("sofadrop_changed_at", 0L) >= interval;
    }

    /** Moves to the next photo and stamps the time. */
    public final void advance() {
        int count = getPhotoCount();
        int next = count <= 0 ? 0 : (prefs.getInt("sofadrop_index", 0) + 1) % count;
        prefs.edit().putInt("sofadrop_index", next).putLong("sofadrop_changed_at", System.currentTimeMillis()).apply();
    }
}
