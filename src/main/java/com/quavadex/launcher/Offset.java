package com.quavadex.launcher;

/**
 * A movement by dx, dy.
 */
public final class Offset {
    public final int dx;
    public final int dy;

    public Offset(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
