package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of file-manager thumbnails, keyed by path and modification time and sized in KB
 * of bitmap memory.
 */
public final class PreviewCache extends LruCache<String, Bitmap> {
    public PreviewCache(int maxKilobytes) {
        super(maxKilobytes);
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        return Math.max(1, value.getByteCount() / 1024);
    }
}
