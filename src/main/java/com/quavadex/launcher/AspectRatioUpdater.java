/*
 * Runnable bound to one AspectRatioFrameLayout whose run sets the pending flag back to false, so
 * code holding it can tell whether it has run since the flag was last set.
 */
package com.quavadex.launcher;

import androidx.media3.ui.AspectRatioFrameLayout;

public final class AspectRatioUpdater implements Runnable {
    public boolean pending;
    public final AspectRatioFrameLayout frame;

    @Override
    public final void run() {
        this.pending = false;
        int value = AspectRatioFrameLayout.d;
    }

    public AspectRatioUpdater(AspectRatioFrameLayout aspectRatioFrameLayout) {
        this.frame = aspectRatioFrameLayout;
    }
}
