package com.quavadex.launcher;

import android.graphics.Bitmap;

/**
 * A decoded slide on screen in the gallery screensaver: its bitmap, the slide it shows (for the
 * caption), when it was put on screen (epoch ms) and how long its cross-fade in takes (ms).
 */
public final class PhotoSlot {
    public final Bitmap bitmap;
    public final SlideItem slide;
    public final long shownAt;
    public final long fadeMs;

    public PhotoSlot(Bitmap bitmap, SlideItem slide, long shownAt, long fadeMs) {
        this.bitmap = bitmap;
        this.slide = slide;
        this.shownAt = shownAt;
        this.fadeMs = fadeMs;
    }
}
