package com.quavadex.launcher;

/**
 * A mutable reference shared between a method and the callbacks it creates (like Kotlin's
 * Ref.ObjectRef): e.g. a wallpaper key or its loaded bitmap, an open popup, the selected tab.
 * The same holder as FutureHolder, under which the LocalSend popup's pieces also take it.
 */
public final class ListState extends FutureHolder {
}
