/*
 * Bounds an LRU cache of bitmaps by their total byte count instead of by entry count, so maxSize
 * acts as a byte budget.
 */
package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache {

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(Object oKey, Object oValue) {
        String key = (String) oKey;
        return ((Bitmap) oValue).getByteCount();
    }
}
