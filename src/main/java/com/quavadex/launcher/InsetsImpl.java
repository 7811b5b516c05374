package com.quavadex.launcher;

import android.view.View;

/**
 * Base of the per-API-level implementations behind WindowInsetsCompat. This base wraps no
 * platform insets; it only keeps the root insets and root view it is given.
 */
public class InsetsImpl {
    public static final int defaultState = 0;
    public final WindowInsetsCompat host;
    public WindowInsetsCompat rootWindowInsets;
    public View rootView;

    public InsetsImpl(WindowInsetsCompat host) {
        this.host = host;
    }

    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
        this.rootWindowInsets = rootWindowInsets;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Receives the stable insets; this base keeps nothing.
     */
    public void onInsets(EdgeInsets insets) {
    }
}
