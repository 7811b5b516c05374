package com.quavadex.launcher;

public final class TrackInfo {
    public final int index;
    public final boolean selected;

    /**
     * The first argument is not stored. index comes from the second.
     */
    public TrackInfo(int i, int i2, boolean z) {
        this.index = i2;
        this.selected = z;
    }
}
