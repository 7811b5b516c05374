package com.quavadex.launcher;

/**
 * An item with a rank; lower ranks sort first.
 */
public final class RankedItem {
    public final Object item;
    public final int rank;

    public RankedItem(Object item, int rank) {
        this.item = item;
        this.rank = rank;
    }
}
