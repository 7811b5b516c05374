/*
 * Turns rotation-vector sensor events into a 4x4 orientation matrix and a roll angle, and passes
 * both to each registered callback. Each event is remapped for the display's current rotation,
 * turned 90 degrees about the X axis and multiplied by a base matrix taken from the first event.
 * The three 16-float buffers are reused on every event. The matrix handed to callbacks is
 * rotationMatrix itself, which the next event overwrites.
 */
package com.quavadex.launcher;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;

public final class DeviceOrientationTracker implements SensorEventListener
{

    public final float[] orientationAngles;
    public final Display display;

    public final float[] remappedMatrix;
    public final OrientationCallback[] listeners;
    public final float[] rotationMatrix;

    public final float[] baseMatrix;
    /**
     * False until the first event has filled baseMatrix.
     */
    public boolean initialized;

    public DeviceOrientationTracker(final Display display, final OrientationCallback... listeners) {
        this.rotationMatrix = new float[16];
        this.orientationAngles = new float[3];
        this.remappedMatrix = new float[16];
        this.baseMatrix = new float[16];
        this.display = display;
        this.listeners = listeners;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int n) {
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
        final int rotation = this.display.getRotation();
        // Remap the rotation matrix to account for the current display rotation.
        if (rotation != 0) {
            // These are SensorManager axis constants: 1, 2 and 3 are X, Y and Z, and 129, 130 and
            // 131 are their negatives. For rotation 1, the new X is device Y and the new Y is
            // minus X.
            int n = 129;
            int n2;
            if (rotation != 1) {
                n2 = 130;
                if (rotation != 2) {
                    if (rotation != 3) {
                        // For any other rotation value, listeners are not notified for this event.
                        Unreachable.fail();
                        return;
                    }
                    n = 130;
                    n2 = 1;
                }
            }
            else {
                n2 = 129;
                n = 2;
            }
            // The matrix is copied first, so remapping reads from remappedMatrix and writes back
            // into rotationMatrix.
            System.arraycopy(this.rotationMatrix, 0, this.remappedMatrix, 0, this.remappedMatrix.length);
            SensorManager.remapCoordinateSystem(this.remappedMatrix, n, n2, this.rotationMatrix);
        }
        SensorManager.remapCoordinateSystem(this.rotationMatrix, 1, 131, this.remappedMatrix);
        SensorManager.getOrientation(this.remappedMatrix, this.orientationAngles);
        // Roll is element 2 of the azimuth, pitch and roll triple, in radians.
        final float roll = this.orientationAngles[2];
        Matrix.rotateM(this.rotationMatrix, 0, 90.0f, 1.0f, 0.0f, 0.0f);
        final float[] baseMatrix = this.baseMatrix;
        if (!this.initialized) {
            MatrixUtils.initBaseMatrix(baseMatrix, this.rotationMatrix);
            this.initialized = true;
        }
        System.arraycopy(this.rotationMatrix, 0, this.remappedMatrix, 0, this.remappedMatrix.length);
        Matrix.multiplyMM(this.rotationMatrix, 0, this.remappedMatrix, 0, baseMatrix, 0);
        final OrientationCallback[] listeners = this.listeners;
        // Every listener is called, in order.
        for (int i = 0; i < listeners.length; ++i) {
            listeners[i].onAngleChanged(this.rotationMatrix, roll);
        }
    }
}
