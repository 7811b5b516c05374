package com.quavadex.launcher;

/**
 * Told each new device orientation: the rotation matrix (4x4, column-major) and the roll in
 * radians.
 */
public interface OrientationCallback {
    void onAngleChanged(float[] matrix, float roll);
}
