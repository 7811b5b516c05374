package com.quavadex.launcher;

import android.view.View;
import android.view.WindowInsets;

/**
 * Reads the insets of the window a view is attached to.
 */
public final class RootInsetsHelper {
    private RootInsetsHelper() {
    }

    /**
     * The root window insets, which are their own root insets and know the root view; null
     * when the view is not attached.
     */
    public static WindowInsetsCompat getRootWindowInsets(View view) {
        WindowInsets platformInsets = view.getRootWindowInsets();
        if (platformInsets == null) {
            return null;
        }
        WindowInsetsCompat insets = WindowInsetsCompat.wrap(platformInsets, null);
        insets.impl.setRootWindowInsets(insets);
        insets.impl.setRootView(view.getRootView());
        return insets;
    }
}
