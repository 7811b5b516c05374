/*
 * A rounded panel that shows a frosted backdrop. It draws the slice of a blurred wallpaper bitmap
 * that lies under its on-screen position, clipped to a rounded rectangle and tinted by a
 * translucent fill, and then draws a gradient border outside that clip. The outline path, border
 * path and stroke gradient are rebuilt only in onSizeChanged, which setCornerRadiusDp also calls
 * directly, and onDraw only reads them. The view owns the wallpaper bitmap, so replacing it
 * recycles the previous one. The shadow outline comes from a ShapeOutlineProvider built with this
 * view, and it is refreshed after each resize.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public final class DockPillView extends FrameLayout {
    public final float density;
    public float cornerRadiusDp;
    public float cornerRadiusPx;
    /**
     * Owned by this view and recycled when a different bitmap replaces it, so callers must not
     * keep drawing the old one.
     */
    public Bitmap blurredWallpaper;
    public final Paint backgroundPaint;
    public final Paint strokePaint;
    public final RectF bounds;
    public final RectF strokeBounds;
    public final Path outlinePath;
    public final Path borderPath;
    public final Paint bitmapPaint;
    public final Rect srcRect;
    /**
     * Reused on every draw so that onDraw does not allocate.
     */
    public final int[] locationInWindow;

    public final float getCornerRadiusDp() {
        return cornerRadiusDp;
    }

    /**
     * Caches the pixel radius and rebuilds the outline and border paths at once through
     * onSizeChanged with the current size (nothing while the view has no size).
     */
    public final void setCornerRadiusDp(float value) {
        cornerRadiusDp = value;
        cornerRadiusPx = value * density;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        requestLayout();
        invalidate();
    }

    public final Bitmap getBlurredWallpaper() {
        return blurredWallpaper;
    }

    public final void setBlurredWallpaper(Bitmap bitmap) {
        Bitmap old = blurredWallpaper;
        blurredWallpaper = bitmap;
        // Passing the same bitmap again keeps it alive. Passing null recycles the old bitmap and
        // leaves only the fill and border.
        if (old != null && old != bitmap && !old.isRecycled()) {
            old.recycle();
        }
        invalidate();
    }

    public DockPillView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        this.density = getResources().getDisplayMetrics().density;
        this.cornerRadiusDp = 20.0f;
        this.cornerRadiusPx = 20.0f * density;
        this.outlinePath = new Path();
        this.borderPath = new Path();
        this.bounds = new RectF();
        this.strokeBounds = new RectF();
        this.locationInWindow = new int[2];
        this.srcRect = new Rect();
        // Flags 1 and 2 turn on anti-aliasing and bitmap filtering, which smooths the scaled
        // wallpaper slice.
        this.bitmapPaint = new Paint(3);
        Paint backgroundPaint = new Paint(1);
        backgroundPaint.setColor(0x5511151F);
        this.backgroundPaint = backgroundPaint;
        Paint strokePaint = new Paint(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.2f * density);
        this.strokePaint = strokePaint;
        // FrameLayout skips onDraw by default, so without this line neither the backdrop nor the
        // border would appear.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setElevation(6.0f * density);
        setOutlineProvider(new ShapeOutlineProvider(this, 0));
    }

    public DockPillView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public DockPillView(Context ctx) {
        this(ctx, null);
    }

    @Override public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // While the size is zero the paths keep their old contents. A radius set before layout is
        // stored and takes effect on the first real size.
        if (w <= 0 || h <= 0) return;
        float half = strokePaint.getStrokeWidth() / 2f;
        float wf = w;
        float hf = h;
        bounds.set(0f, 0f, wf, hf);
        outlinePath.reset();
        outlinePath.addRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW);
        // The border is inset by half the stroke width so the whole stroke stays inside the view,
        // and its radius shrinks by the same amount to stay concentric. For example, at density 2
        // the stroke is 2.4px and half is 1.2, so a 40px radius becomes 38.8px.
        strokeBounds.set(half, half, wf - half, hf - half);
        borderPath.reset();
        borderPath.addRoundRect(strokeBounds, cornerRadiusPx - half, cornerRadiusPx - half, Path.Direction.CW);
        // The gradient runs from top to bottom in view coordinates, so it has to be rebuilt
        // whenever the height changes.
        strokePaint.setShader(new LinearGradient(0f, 0f, 0f, hf,
                new int[]{0x40FFFFFF, 0x1AFFFFFF, 0x0AFFFFFF},
                new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP));
        invalidateOutline();
    }

    @Override public final void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) return;
        canvas.save();
        // The bitmap and the fill follow the rounded corners because of this clip. The clip is
        // restored before the border so the stroke is not cut off.
        canvas.clipPath(outlinePath);
        if (blurredWallpaper != null && !blurredWallpaper.isRecycled()) {
            getLocationInWindow(locationInWindow);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenW = dm.widthPixels;
            int screenH = dm.heightPixels;
            if (screenW > 0 && screenH > 0) {
                int bitmapW = blurredWallpaper.getWidth();
                int bitmapH = blurredWallpaper.getHeight();
                // Map the view's on-screen bounds onto the wallpaper bitmap
                int left = MathUtils.clamp((int)((float) locationInWindow[0] / screenW * bitmapW), 0, bitmapW);
                int top = MathUtils.clamp((int)((float) locationInWindow[1] / screenH * bitmapH), 0, bitmapH);
                int right = MathUtils.clamp((int)((float)(locationInWindow[0] + getWidth()) / screenW * bitmapW), 0, bitmapW);
                int bottom = MathUtils.clamp((int)((float)(locationInWindow[1] + getHeight()) / screenH * bitmapH), 0, bitmapH);
                // If the view lies entirely off screen, the rectangle collapses and the bitmap
                // draw is skipped.
                if (right > left && bottom > top) {
                    srcRect.set(left, top, right, bottom);
                    canvas.drawBitmap(blurredWallpaper, srcRect, bounds, bitmapPaint);
                }
            }
        }
        canvas.drawRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, backgroundPaint);
        canvas.restore();
        canvas.drawPath(borderPath, strokePaint);
        // Children and any default drawing sit on top of the backdrop and border.
        super.onDraw(canvas);
    }
}
