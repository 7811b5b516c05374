/*
 * TV input callback that reacts the same way when an input is added, removed or changes state,
 * ignoring the input id and state. Kind 0 bumps the installed-apps version and refreshes through
 * the object from getCricketClient(); any other kind calls activity.postRefresh().
 */
package com.quavadex.launcher;

import android.media.tv.TvInputManager;

public final class TvInputChangeListener extends TvInputManager.TvInputCallback {
    /**
     * Fixed at construction, so one listener takes the same action for all three events.
     */
    public final int kind;
    public final MainActivity activity;

    public TvInputChangeListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onInputAdded(String str) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                InstalledAppsRepository.bumpVersionAndRefresh(activity.getCricketClient());
                return;
            default:
                activity.postRefresh();
                return;
        }
    }

    @Override
    public final void onInputRemoved(String str) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                InstalledAppsRepository.bumpVersionAndRefresh(activity.getCricketClient());
                return;
            default:
                activity.postRefresh();
                return;
        }
    }

    @Override
    public final void onInputStateChanged(String str, int i) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                InstalledAppsRepository.bumpVersionAndRefresh(activity.getCricketClient());
                return;
            default:
                activity.postRefresh();
                return;
        }
    }
}
