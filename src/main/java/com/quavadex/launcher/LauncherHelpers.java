package com.quavadex.launcher;

import android.graphics.drawable.GradientDrawable;

/**
 * Small helpers of the settings and file screens.
 */
public final class LauncherHelpers {
    private LauncherHelpers() {
    }

    /**
     * Gives the drawable its corner radius and fill colour and returns the stroke width in px for
     * strokeDp, for the caller's setStroke.
     */
    public static int styleDrawable(GradientDrawable drawable, int cornerRadius, int color, MainActivity activity, int strokeDp) {
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return activity.dp(strokeDp);
    }

    /** before + number + after, for example "Successfully deleted 3 item(s)". */
    public static String concatIntBetweenStrings(int number, String before, String after) {
        return before + number + after;
    }
}
