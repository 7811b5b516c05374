package com.quavadex.launcher;

import android.net.Uri;

/**
 * Describes what a DataSource should open: the address of the data.
 */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
