package com.quavadex.launcher;

import android.os.Bundle;
import android.text.Spanned;

/**
 * Writes one custom span of a caption text into a Bundle: its range, flags, type code and its own
 * parameters.
 */
public final class SpanBundler {
    public static final String KEY_START = Integer.toString(0, 36);
    public static final String KEY_END = Integer.toString(1, 36);
    public static final String KEY_FLAGS = Integer.toString(2, 36);
    public static final String KEY_TYPE = Integer.toString(3, 36);
    public static final String KEY_PARAMS = Integer.toString(4, 36);

    private SpanBundler() {
    }

    /**
     * params may be null for spans that carry none.
     */
    public static Bundle spanToBundle(Spanned spanned, Object span, int type, Bundle params) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_START, spanned.getSpanStart(span));
        bundle.putInt(KEY_END, spanned.getSpanEnd(span));
        bundle.putInt(KEY_FLAGS, spanned.getSpanFlags(span));
        bundle.putInt(KEY_TYPE, type);
        if (params != null) {
            bundle.putBundle(KEY_PARAMS, params);
        }
        return bundle;
    }
}
