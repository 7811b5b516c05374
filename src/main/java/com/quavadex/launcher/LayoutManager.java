package com.quavadex.launcher;

/**
 * Redraws a settings page on the UI thread after a background step, chosen by kind; 23 returns
 * to the button mapper page once a button capture ended.
 */
public final class LayoutManager implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public LayoutManager(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.showButtonMapperMenu(R.string.add_button_mapping);
        }
    }
}
