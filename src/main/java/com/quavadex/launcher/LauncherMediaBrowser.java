package com.quavadex.launcher;

import androidx.media.MediaBrowserServiceCompat;

/**
 * Adds no behaviour of its own and only passes the service to HttpRequestBuilder.
 */
public final class LauncherMediaBrowser extends HttpRequestBuilder {
    public LauncherMediaBrowser(MediaBrowserServiceCompat mediaBrowserServiceCompat) {
        super(mediaBrowserServiceCompat);
    }
}
