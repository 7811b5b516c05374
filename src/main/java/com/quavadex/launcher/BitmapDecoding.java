package com.quavadex.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Decodes encoded image bytes (PNG, JPEG, WebP...) into a Bitmap.
 */
public final class BitmapDecoding {
    private BitmapDecoding() {
    }

    /**
     * Decodes the first length bytes of data. Data BitmapFactory cannot read is reported as a
     * malformed-content ParserException.
     */
    public static Bitmap decode(byte[] data, int length) throws ParserException, IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
        if (bitmap == null) {
            throw ParserException.create(null, "Could not decode image data");
        }
        return bitmap;
    }
}
