/*
 * Immutable pairing of a PlayerTrack with an integer count; DEFAULT is one shared SortComparator2
 * instance.
 */
package com.quavadex.launcher;

public final class SizedItem {
    public static final SortComparator2 DEFAULT = new SortComparator2(14);
    public final PlayerTrack item;
    public final int count;

    public SizedItem(PlayerTrack playerTrack, int i) {
        this.item = playerTrack;
        this.count = i;
    }
}
