/*
 * Exposes a width, a height and a rotation as plain integers.
 */
package com.quavadex.launcher;

public interface DimensionProvider {
    int getWidth();
    int getHeight();
    int getRotation();
}
