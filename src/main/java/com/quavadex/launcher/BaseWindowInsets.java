package com.quavadex.launcher;

import android.view.WindowInsets;

/**
 * Implementation for API 28 and up (the platform insets also carry the display cutout).
 */
public class BaseWindowInsets extends LegacyWindowInsets {
    public BaseWindowInsets(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
