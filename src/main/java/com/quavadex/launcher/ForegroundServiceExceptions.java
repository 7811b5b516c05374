/*
 * Puts the instanceof test and the cast for ForegroundServiceStartNotAllowedException behind two
 * static helpers.
 */
package com.quavadex.launcher;

import android.app.ForegroundServiceStartNotAllowedException;

public abstract class ForegroundServiceExceptions {
    /**
     * Call isStartNotAllowed first; any other IllegalStateException throws ClassCastException
     * here.
     */
    public static ForegroundServiceStartNotAllowedException asStartNotAllowed(IllegalStateException illegalStateException) {
        return (ForegroundServiceStartNotAllowedException) illegalStateException;
    }

    public static boolean isStartNotAllowed(IllegalStateException illegalStateException) {
        return illegalStateException instanceof ForegroundServiceStartNotAllowedException;
    }
}
