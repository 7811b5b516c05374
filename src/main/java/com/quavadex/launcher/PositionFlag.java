/*
 * Immutable triple of a position, a length and a flag.
 */
package com.quavadex.launcher;

public final class PositionFlag {
    public final int position;
    public final boolean flag;
    public final int length;

    /**
     * The constructor takes length before flag.
     */
    public PositionFlag(int position, int length, boolean flag) {
        this.position = position;
        this.flag = flag;
        this.length = length;
    }
}
