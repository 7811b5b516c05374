package com.quavadex.launcher;

/**
 * A boolean flag shared between a method and the callbacks it creates (like Kotlin's
 * Ref.BooleanRef): e.g. whether a dialog was dismissed or a sync completed.
 */
public final class DismissState {
    public volatile boolean value;
}
