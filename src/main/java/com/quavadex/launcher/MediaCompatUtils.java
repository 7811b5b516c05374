package com.quavadex.launcher;

import android.os.BadParcelableException;
import android.os.Bundle;

/**
 * Bundle helpers for media compat classes.
 */
public final class MediaCompatUtils {
    private MediaCompatUtils() {
    }

    /**
     * Sets this app's class loader on the bundle and unparcels it. A bundle that cannot be
     * unparceled (for example one holding classes this app does not have) gives null.
     */
    public static Bundle unparcelBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(MediaCompatUtils.class.getClassLoader());
        try {
            bundle.isEmpty();
            return bundle;
        } catch (BadParcelableException e) {
            return null;
        }
    }
}
