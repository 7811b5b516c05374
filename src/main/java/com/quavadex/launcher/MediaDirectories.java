/*
 * Returns the app's external media directories from the given Context.
 */
package com.quavadex.launcher;

import android.content.Context;

import java.io.File;

public abstract class MediaDirectories {
    public static File[] getExternalMediaDirs(Context context) {
        return context.getExternalMediaDirs();
    }
}
