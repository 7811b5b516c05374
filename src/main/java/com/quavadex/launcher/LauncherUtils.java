package com.quavadex.launcher;

import android.content.Context;
import android.widget.Toast;

/**
 * Small launcher helpers: a toast from a string resource, and the mapping from a stored button
 * action kind to its position (0 none, 1 launch app, 2 to 4 the other button actions).
 */
public final class LauncherUtils {
    private LauncherUtils() {
    }

    /** Shows the string resId from resources as a toast in context; duration 0 short, 1 long. */
    public static void showToastResource(Context resources, int resId, Context context, int duration) {
        Toast.makeText(context, resources.getString(resId), duration).show();
    }

    /**
     * The position of a stored button action kind: kinds 1 to 5 (none, app, system action, media key, launcher
     * action, as ActionEvent stores them) give 0 to 4; anything else is refused.
     */
    public static int ordinalOf(int actionIndex) {
        if (actionIndex < 1 || actionIndex > 5) {
            throw new IllegalArgumentException("Unknown button action " + actionIndex);
        }
        return actionIndex - 1;
    }
}
