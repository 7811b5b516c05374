package com.quavadex.launcher;

import android.media.browse.MediaBrowser;

/**
 * Platform connection callback handed to MediaBrowser; it forwards connection events to the
 * listener set on it.
 */
public class FrameworkConnectionCallback extends MediaBrowser.ConnectionCallback {
    public MediaBrowser.ConnectionCallback listener;

    @Override
    public void onConnected() {
        if (this.listener != null) {
            this.listener.onConnected();
        }
    }

    @Override
    public void onConnectionSuspended() {
        if (this.listener != null) {
            this.listener.onConnectionSuspended();
        }
    }

    @Override
    public void onConnectionFailed() {
        if (this.listener != null) {
            this.listener.onConnectionFailed();
        }
    }
}
