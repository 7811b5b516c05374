/*
 * Single shared instance of a memberless PropertySupport subclass, exposed as INSTANCE.
 */
package com.quavadex.launcher;

public final class SharedInstanceHolder extends PropertySupport {
    public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
}
