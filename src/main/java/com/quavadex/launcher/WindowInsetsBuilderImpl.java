/*
 * Accumulates insets in one platform WindowInsets.Builder: attach sets its stable insets and
 * detach its system window insets, each from an EdgeInsets. createOptions calls prepare(), builds
 * the current values, and wraps them in a WindowInsetsCompat whose root view is cleared.
 */
package com.quavadex.launcher;

import android.view.WindowInsets;

public class WindowInsetsBuilderImpl extends AbstractDispatcher {
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderImpl() {
        this.builder = PlatformCompat.createWindowInsetsBuilder();
    }

    @Override
    public WindowInsetsCompat createOptions() {
        prepare();
        // Every build reads the same builder, so values set by earlier calls carry over.
        WindowInsetsCompat windowInsetsCompatWrap = WindowInsetsCompat.wrap(this.builder.build(), null);
        windowInsetsCompatWrap.impl.setRootView(null);
        return windowInsetsCompatWrap;
    }

    @Override
    public void attach(EdgeInsets edgeInsets) {
        PlatformCompat.setStableInsets(this.builder, edgeInsets.toInsets());
    }

    @Override
    public void detach(EdgeInsets edgeInsets) {
        PlatformCompat.setSystemWindowInsets(this.builder, edgeInsets.toInsets());
    }
}
