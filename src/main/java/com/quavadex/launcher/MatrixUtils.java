package com.quavadex.launcher;

import android.opengl.Matrix;

/**
 * Helpers for 4x4 column-major rotation matrices.
 */
public final class MatrixUtils {
    private MatrixUtils() {
    }

    /**
     * Makes baseMatrix the rotation about the vertical axis that undoes the azimuth (heading) of
     * rotationMatrix, so later orientations are taken relative to where the device first pointed.
     */
    public static void initBaseMatrix(float[] baseMatrix, float[] rotationMatrix) {
        Matrix.setIdentityM(baseMatrix, 0);
        float x = rotationMatrix[10];
        float z = rotationMatrix[8];
        float length = (float) Math.sqrt(x * x + z * z);
        if (length == 0.0f) {
            return;
        }
        baseMatrix[0] = x / length;
        baseMatrix[2] = z / length;
        baseMatrix[8] = -z / length;
        baseMatrix[10] = x / length;
    }
}
