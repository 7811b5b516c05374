package com.quavadex.launcher;

import android.app.Activity;

import androidx.core.app.ComponentActivity;

public abstract class ComponentActivityHelper {
    /**
     * Returns nothing and never throws; an activity of any other type passes through unchanged.
     */
    public static void ensureComponentActivity(Activity activity) {
        if (activity instanceof ComponentActivity) {
            // Only the type is checked; the cast result is not used.
            ComponentActivity componentActivity = (ComponentActivity) activity;
        }
    }
}
