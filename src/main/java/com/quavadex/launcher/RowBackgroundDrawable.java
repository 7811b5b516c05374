/*
 * Draws a LayerDrawable through a bitmap rendered ahead of time. On each bounds change the layer
 * is laid out at the origin with the new size and rendered once into a bitmap kept in the
 * activity's cache. draw then copies that bitmap to the top-left of the bounds. Drawables that
 * share a cacheKey and a size reuse one bitmap.
 */
package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.HashMap;

public final class RowBackgroundDrawable extends Drawable {
    /**
     * Stays null until the bounds become non-empty, and is reset to null for empty bounds; draw
     * paints nothing while it is null.
     */
    public Bitmap bitmap;
    public final MainActivity activity;
    public final String cacheKey;
    public final LayerDrawable layer;
    public final Paint paint;

    public RowBackgroundDrawable(MainActivity mainActivity, String str, LayerDrawable layerDrawable) {
        this.activity = mainActivity;
        this.cacheKey = str;
        this.layer = layerDrawable;
        this.paint = new Paint(2);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, getBounds().left, getBounds().top, this.paint);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getAlpha() {
        return this.paint.getAlpha();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void getOutline(Outline outline) {
        this.layer.getOutline(outline);
        // The layer sits at the origin, so its outline is shifted to where the bitmap is drawn.
        outline.offset(getBounds().left, getBounds().top);
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        this.layer.setBounds(0, 0, rect.width(), rect.height());
        Bitmap bitmapCreateBitmap = null;
        if (!rect.isEmpty()) {
            // Rendered layers are shared per key and size
            HashMap map = this.activity.cache;
            // The key joins cacheKey and pixel size: cacheKey row at 640 by 120 gives "row
            // 640x120".
            String str = this.cacheKey + ' ' + rect.width() + 'x' + rect.height();
            Object objAcquire = map.get(str);
            if (objAcquire == null) {
                Bitmap bitmapCreateBitmap2 = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                objAcquire = bitmapCreateBitmap2;
                // The first drawable to need a key renders its own layer. Later drawables with the
                // same key and size take that bitmap even if their layer differs.
                this.layer.draw(new Canvas(bitmapCreateBitmap2));
                map.put(str, objAcquire);
            }
            bitmapCreateBitmap = (Bitmap) objAcquire;
        }
        this.bitmap = bitmapCreateBitmap;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        Paint paint = this.paint;
        // Repaints only when the alpha actually changes.
        if (paint.getAlpha() != i) {
            paint.setAlpha(i);
            invalidateSelf();
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
