package com.quavadex.launcher;

import android.os.Parcel;

/**
 * Saved view state read with a given class loader; it holds only the superclass state.
 */
public final class ClassLoaderSavedState extends BaseSavedState {
    public ClassLoaderSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
