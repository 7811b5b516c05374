/*
 * Holds a single shared instance, created once when the class is initialized.
 */
package com.quavadex.launcher;

public final class EmptyHolder2 {
    public static final EmptyHolder2 INSTANCE;

    static {
        INSTANCE = new EmptyHolder2();
    }
}
