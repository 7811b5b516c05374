/*
 * Plain mutable holder of a scale, size and position with no behavior.
 */
package com.quavadex.launcher;

public final class PointerState {
    public float scale;
    public int size;
    public int position;
}
