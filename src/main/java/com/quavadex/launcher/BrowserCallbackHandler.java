package com.quavadex.launcher;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Handler on the connector's thread for messages from the browser service. It keeps only a weak
 * reference, so a pending message does not keep the connector alive.
 */
public final class BrowserCallbackHandler extends Handler {
    public final WeakReference<MediaBrowserConnector> connectorRef;

    public BrowserCallbackHandler(MediaBrowserConnector connector) {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        this.connectorRef = new WeakReference<>(connector);
    }
}
