package com.quavadex.launcher;

import android.net.Uri;

/**
 * A media item (e.g. one ad or one playlist entry) and, when it can be loaded, where its data is.
 */
public final class Ad {
    /** Where the item's data is; null for an item that cannot be loaded yet. */
    public final Source source;

    public Ad(Source source) {
        this.source = source;
    }

    /**
     * The address of a loadable media item.
     */
    public static final class Source {
        public final Uri uri;

        public Source(Uri uri) {
            this.uri = uri;
        }
    }
}
