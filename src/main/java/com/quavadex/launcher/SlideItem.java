package com.quavadex.launcher;

import android.graphics.Bitmap;

/**
 * One gallery screensaver slide: caption title and subtitle (empty for the user's own photos) and
 * the loader that decodes its bitmap off the UI thread (a UriLoader for a photo, a LauncherTask2 Task
 * painting loader for a theme painting).
 */
public final class SlideItem {
    public final String title;
    public final String subtitle;
    public final Object loader;

    public SlideItem(String title, String subtitle, Object loader) {
        this.title = title;
        this.subtitle = subtitle;
        this.loader = loader;
    }

    /** Decodes the slide's bitmap; null when it can't be read. */
    public final Bitmap load() {
        Object result;
        if (this.loader instanceof kotlin.jvm.functions.Function0) {
            result = ((kotlin.jvm.functions.Function0) this.loader).invoke();
        } else {
            result = ((Task) this.loader).execute();
        }
        return result instanceof Bitmap ? (Bitmap) result : null;
    }
}
