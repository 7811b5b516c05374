/*
 * Holds the parts of a connection to a media browser service. The constructor builds the framework
 * MediaBrowser with a hints Bundle that carries client version 1 and this process's pid. The
 * supplied ConnectorBuilder is pointed back at this connector before its callback is handed to
 * MediaBrowser. messenger, selectionManager and sessionToken start null, and nothing in this class
 * sets them.
 */
package com.quavadex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v4.media.session.MediaSessionCompat;

public final class MediaBrowserConnector {
    public final Context context;
    public final MediaBrowser browser;
    public final Bundle extras;
    public final BrowserCallbackHandler callbackHandler = new BrowserCallbackHandler(this);
    public final ItemList pendingRequests = new ItemList();
    public Messenger messenger;
    public SelectionManager selectionManager;
    public MediaSessionCompat.Token sessionToken;

    public MediaBrowserConnector(Context context, ComponentName componentName, ConnectorBuilder connectorBuilder) {
        this.context = context;
        this.extras = new Bundle();
        this.extras.putInt("extra_client_version", 1);
        this.extras.putInt("extra_calling_pid", android.os.Process.myPid());
        connectorBuilder.connector = this;
        this.browser = new MediaBrowser(context, componentName, (FrameworkConnectionCallback) connectorBuilder.callback, this.extras);
    }
}
