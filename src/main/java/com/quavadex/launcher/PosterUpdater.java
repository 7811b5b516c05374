package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * Posted to the main thread once a poster has loaded: takes the views waiting for that path out
 * of the activity's cacheMap and shows the bitmap in each one that is still tagged with the path
 * (views recycled for another poster are skipped). kind 0 is a first load, 1 a load with a
 * fallback (TransferTask 6), 2 the fallback load.
 */
public final class PosterUpdater implements Runnable {
    public final MainActivity activity;
    public final String path;
    public final Bitmap bitmap;
    public final int kind;

    public PosterUpdater(MainActivity activity, String path, Bitmap bitmap, int kind) {
        this.activity = activity;
        this.path = path;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public final void run() {
        List refs;
        synchronized (this.activity.cacheMap) {
            refs = (List) this.activity.cacheMap.remove(this.path);
        }
        if (refs == null) {
            return;
        }
        for (Object ref : refs) {
            ImageView view = (ImageView) ((WeakReference) ref).get();
            if (view != null && Objects.equals(view.getTag(), this.path)) {
                view.setImageBitmap(this.bitmap);
            }
        }
    }
}
