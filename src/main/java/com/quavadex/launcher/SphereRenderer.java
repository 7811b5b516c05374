package com.quavadex.launcher;

import android.opengl.Matrix;
import android.view.View;

/**
 * Renders a 360° video sphere into view. Touch drags set the pitch (touchPitch, in degrees) and
 * yaw rotation; deviceRoll is the device's roll in radians, around which the pitch is applied.
 * Access to the matrices is synchronized on this object.
 */
public final class SphereRenderer {
    public final View view;
    public final float[] pitchMatrix = new float[16];
    public final float[] yawMatrix = new float[16];
    public float touchPitch;
    public float deviceRoll;

    public SphereRenderer(View view) {
        this.view = view;
        Matrix.setIdentityM(pitchMatrix, 0);
        Matrix.setIdentityM(yawMatrix, 0);
    }
}
