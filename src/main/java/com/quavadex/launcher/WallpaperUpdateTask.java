/*
 * Runs mapped-button actions, with the argument order of the constructor choosing the kind. Kind 0
 * (context first) marks the tap as consumed and posts the button's long action. Kind 1 (button
 * first) clears the pending-tap record and posts the single action if there is one. Both post a
 * BackgroundTask with action 2 to ButtonMapperManager.mainHandler, which runs the action.
 */
package com.quavadex.launcher;

import android.content.ContextWrapper;

public final class WallpaperUpdateTask implements Runnable {
    public final int kind;
    public final ContextWrapper context;
    public final MappedButton source;

    public WallpaperUpdateTask(ContextWrapper contextWrapper, MappedButton mappedButton) {
        this.kind = 0;
        this.context = contextWrapper;
        this.source = mappedButton;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        ContextWrapper context = this.context;
        MappedButton source = this.source;
        switch (i) {
            case 0:
                ButtonMapperManager.tapConsumed = true;
                ActionEvent longAction = source.longAction;
                // tapConsumed is set before the long action is posted, and the long action is
                // posted even if it is null.
                ButtonMapperManager.mainHandler.post(new BackgroundTask(longAction, context, 2));
                return;
            default:
                // The last-tap record is reset (this tap no longer pending), so the next press starts fresh.
                ButtonMapperManager.lastTapTime = 0L;
                ButtonMapperManager.lastTapKey = null;
                ButtonMapperManager.pendingTap = null;
                ActionEvent singleAction = source.singleAction;
                // A button without a single action posts nothing, though the tap record has still
                // been cleared.
                if (singleAction != null) {
                    ButtonMapperManager.mainHandler.post(new BackgroundTask(singleAction, context, 2));
                    return;
                }
                return;
        }
    }

    /**
     * Argument order alone tells this constructor (kind 1) apart from the one above (kind 0).
     */
    public WallpaperUpdateTask(MappedButton mappedButton, ContextWrapper contextWrapper) {
        this.kind = 1;
        this.source = mappedButton;
        this.context = contextWrapper;
    }
}
