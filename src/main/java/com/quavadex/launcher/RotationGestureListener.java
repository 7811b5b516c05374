/*
 * Turns drag gestures on a view into rotation angles for a SphereRenderer. onTouch passes events
 * to a GestureDetector, which calls back into this listener. onDown records the touch point. Each
 * onScroll turns the movement since the last point into horizontal rotation and pitch, rotated by
 * the current device angle, and writes both rotation matrices while holding the renderer's lock.
 * yaw is volatile, so a value written by onAngleChanged on any thread is seen by the next
 * onScroll.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RotationGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, OrientationCallback {
    public final SphereRenderer renderer;
    public final PointF lastDownPoint;
    public final PointF rotation;
    public final GestureDetector gestureDetector;
    public final float scrollScale;
    public volatile float yaw;

    public RotationGestureListener(Context context, SphereRenderer renderer) {
        super();
        this.renderer = renderer;
        this.lastDownPoint = new PointF();
        this.rotation = new PointF();
        // Drag distance in pixels is divided by this value. For example, a 100-pixel drag changes
        // the rotation by 4 degrees.
        this.scrollScale = 25.0f;
        this.gestureDetector = new GestureDetector(context, this);
        // Starts at pi radians until the first onAngleChanged call replaces it with the negated
        // device angle.
        this.yaw = (float)Math.PI;
    }

    @Override
    public final void onAngleChanged(float[] fArr, float angle) {
        this.yaw = -angle;
    }

    /**
     * Returns true so that the detector treats the gesture as handled and later scroll events are
     * delivered.
     */
    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        this.lastDownPoint.set(x, y);
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        // Uses the distance from the last stored point rather than the detector's distanceX and
        // distanceY, then moves the stored point to the current position.
        float x = (motionEvent2.getX() - this.lastDownPoint.x) / this.scrollScale;
        float y = (motionEvent2.getY() - this.lastDownPoint.y) / this.scrollScale;
        this.lastDownPoint.set(motionEvent2.getX(), motionEvent2.getY());
        float yaw = this.yaw;
        float cosA = (float) Math.cos(yaw);
        float sinA = (float) Math.sin(yaw);
        // Rotate the drag by the current yaw, then clamp the pitch to +/-45 degrees.
        this.rotation.x -= (cosA * x) - (sinA * y);
        PointF pointF = this.rotation;
        // For example, with yaw 0 a 50-pixel downward drag adds 2 to the pitch and leaves the
        // horizontal rotation unchanged.
        pointF.y += (cosA * y) + (sinA * x);
        pointF.y = Math.max(-45.0f, Math.min(45.0f, pointF.y));
        SphereRenderer target = this.renderer;
        PointF rotation = this.rotation;

        // touchPitch and both matrices are written while holding the renderer's monitor, so code
        // that synchronizes on the renderer sees them updated together.
        synchronized(target) {
            target.touchPitch = rotation.y;
            // The pitch axis is tilted by the device roll, while the horizontal rotation always
            // turns about the vertical y axis.
            Matrix.setRotateM(target.pitchMatrix, 0, -target.touchPitch, (float)Math.cos(target.deviceRoll), (float)Math.sin(target.deviceRoll), 0.0f);
            Matrix.setRotateM(target.yawMatrix, 0, -rotation.x, 0.0f, 1.0f, 0.0f);
        }

        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return this.renderer.view.performClick();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
