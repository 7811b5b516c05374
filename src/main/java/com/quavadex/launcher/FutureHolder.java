package com.quavadex.launcher;

/**
 * A mutable reference shared between a method and the callbacks it creates (like Kotlin's
 * Ref.ObjectRef): a pending future, the selected tab or mode, a fetched value.
 */
public class FutureHolder {
    public Object value;
}
