/*
 * Network callback that passes capability changes and network loss to MainActivity by posting
 * tasks on its mainHandler, so no work is done inside the callback itself.
 */
package com.quavadex.launcher;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkChangeCallback
extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkChangeCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        MainActivity mainActivity = this.activity;
        // The new capabilities object travels in a BackgroundTask of kind 25, while a loss is
        // posted as a UiUpdateTask of kind 6 with no network data.
        mainActivity.mainHandler.post(new BackgroundTask(mainActivity, networkCapabilities, 25));
    }

    @Override
    public final void onLost(Network network) {
        MainActivity mainActivity = this.activity;
        mainActivity.mainHandler.post(new UiUpdateTask(mainActivity, 6));
    }
}
