package com.quavadex.launcher;

/**
 * Pairs a MediaItem with its index. Both fields are final.
 */
public final class IndexedItem {
    public final int index;
    public final MediaItem item;

    public IndexedItem(int i, MediaItem mediaItem) {
        this.index = i;
        this.item = mediaItem;
    }
}
