package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Posted on the main thread when a poster has loaded: every image view still waiting for url
 * (and still tagged with it, so not reused for another title) shows the bitmap.
 */
public final class PosterReadyTask implements Runnable {
    public final MainActivity activity;
    public final String url;
    public final Bitmap bitmap;
    public final int kind;

    public PosterReadyTask(MainActivity activity, String url, Bitmap bitmap, int kind) {
        this.activity = activity;
        this.url = url;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Map cacheMap = activity.cacheMap;
        List refs;
        synchronized (cacheMap) {
            refs = (List) cacheMap.remove(url);
        }
        if (refs == null) {
            return;
        }
        for (Object refObj : refs) {
            ImageView view = (ImageView) ((WeakReference) refObj).get();
            if (view != null && Objects.equals(view.getTag(), url)) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
