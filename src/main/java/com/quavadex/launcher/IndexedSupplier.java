package com.quavadex.launcher;

import android.provider.MediaStore;

/**
 * Supplies a value on first use, picked by kind: 6 is the MediaStore images collection the
 * screensaver reads photo folders from.
 */
public final class IndexedSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public IndexedSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
