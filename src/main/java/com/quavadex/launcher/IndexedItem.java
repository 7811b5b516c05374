/*
 * Pairs a catalog item with an integer index in one immutable value.
 */
package com.quavadex.launcher;

public final class IndexedItem {
    public final int index;
    public final CatalogItem item;

    public IndexedItem(int i, CatalogItem mediaItem) {
        this.index = i;
        this.item = mediaItem;
    }
}
