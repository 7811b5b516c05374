package com.quavadex.launcher;

/**
 * State of one PGS display set while StorageHelper.parse reads its sections: the plane size,
 * the bitmap position and size, the 256-entry palette and the run-length bitmap data.
 */
public final class CueBuilder {
    public final ParsableBytes bitmapData = new ParsableBytes();
    public final int[] colors = new int[256];
    public boolean colorsSet;
    public int planeWidth;
    public int planeHeight;
    public int bitmapX;
    public int bitmapY;
    public int bitmapWidth;
    public int bitmapHeight;
}
