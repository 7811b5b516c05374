package com.quavadex.launcher;

/**
 * A mutable reference shared between a method and the callbacks it creates (like Kotlin's
 * Ref.ObjectRef): e.g. a wallpaper key or its loaded bitmap, an open popup, the selected tab.
 */
public final class ListState {
    public Object value;
}
