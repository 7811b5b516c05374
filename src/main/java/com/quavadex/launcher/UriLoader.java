package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes one photo from the user's screensaver folder (a MediaStore content URI) as RGB_565, or
 * returns null when it can't be opened. kind is the caller's tag (0 for folder photos).
 */
public final class UriLoader implements kotlin.jvm.functions.Function0 {
    public final GalleryDreamSurfaceCallback controller;
    public final Uri uri;
    public final int kind;

    public UriLoader(GalleryDreamSurfaceCallback controller, Uri uri, int kind) {
        this.controller = controller;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        try (InputStream stream = this.controller.dream.getContentResolver().openInputStream(this.uri)) {
            if (stream == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
