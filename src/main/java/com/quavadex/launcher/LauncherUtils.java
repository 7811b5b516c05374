package com.quavadex.launcher;

import android.content.Context;
import android.widget.Toast;

/**
 * Small launcher helpers: a toast from a string resource, and the mapping from a stored button
 * action index to its action kind (0 none, 1 launch app, 2 to 4 the other button actions).
 */
public final class LauncherUtils {
    private LauncherUtils() {
    }

    /** Shows the string resId from resources as a toast in context; duration 0 short, 1 long. */
    public static void showToastResource(Context resources, int resId, Context context, int duration) {
        Toast.makeText(context, resources.getString(resId), duration).show();
    }

    /** The action kind for a stored index; only 0 to 4 exist, anything else is refused. */
    public static int ordinalOf(int actionIndex) {
        if (actionIndex < 0 || actionIndex > 4) {
            throw new IllegalArgumentException("Unknown button action " + actionIndex);
        }
        return actionIndex;
    }
}
