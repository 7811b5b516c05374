package com.quavadex.launcher;

/**
 * Sort key of a listing entry: how often it occurs, its position, its label and its name.
 */
public final class ListingKey {
    public final int count;
    public final int index;
    public final String label;
    public final String name;

    public ListingKey(int count, int index, String label, String name) {
        this.count = count;
        this.index = index;
        this.label = label;
        this.name = name;
    }
}
