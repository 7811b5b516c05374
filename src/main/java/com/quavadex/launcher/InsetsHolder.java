/*
 * Passes both inset forms to BaseWindowInsets and ignores inset callbacks, since onInsets does
 * nothing.
 */
package com.quavadex.launcher;

import android.view.WindowInsets;

public class InsetsHolder extends BaseWindowInsets {
    public InsetsHolder(WindowInsetsCompat insets, WindowInsets nativeInsets) {
        super(insets, nativeInsets);
    }

    @Override
    public void onInsets(EdgeInsets insets) {
    }
}
