package com.quavadex.launcher;

import android.net.Uri;

/**
 * A TV channel handed to the launcher: its TvContract id and the content Uri that opens it.
 */
public final class Channel {
    public final long id;
    public final Uri uri;

    public Channel(long id, Uri uri) {
        this.id = id;
        this.uri = uri;
    }
}
