/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.quavadex.launcher;

public final class LauncherException extends Exception {
    public LauncherException(String str) {
        super(str);
    }
}
