package com.quavadex.launcher;

/**
 * Reloads Continue watching after the TV provider's watch-next programs changed;
 * ContentChangeObserver posts it 300 ms after the last change of a burst.
 */
public final class DeferredTask implements Runnable {
    public final MainActivity activity;

    public DeferredTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.loadTvListings();
        }
    }
}
