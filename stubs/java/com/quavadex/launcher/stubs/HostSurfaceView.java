package com.quavadex.launcher.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Shadow of SurfaceView for the start command: the system's part that Robolectric leaves out. Once the view is attached
 * and laid out, the host gives it a surface of its size and tells the holder's callbacks (surfaceCreated, then
 * surfaceChanged), as the system does; a locked canvas draws into that surface, a posted frame becomes what it shows,
 * and the window's drawing (a screenshot) shows it where the view is, as the system composites it.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (holder.shown == null && view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    holder.create(view.getWidth(), view.getHeight());
                }
                return true;
            }
        });
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        synchronized (holder) {
            if (holder.shown != null) {
                canvas.drawBitmap(holder.shown, 0, 0, null);
            }
        }
    }

    /** The surface: a frame being drawn and the frame last posted. */
    public static final class Holder extends FakeSurfaceHolder {
        private Bitmap shown;
        private Bitmap drawing;

        void create(int width, int height) {
            synchronized (this) {
                shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                callback.surfaceCreated(this);
            }
            emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
        }

        @Override
        public Canvas lockCanvas() {
            return drawing == null ? null : new Canvas(drawing);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public Canvas lockHardwareCanvas() {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            Bitmap posted = drawing;
            drawing = shown;
            shown = posted;
        }

        @Override
        public Rect getSurfaceFrame() {
            return shown == null ? null : new Rect(0, 0, shown.getWidth(), shown.getHeight());
        }
    }
}
