package com.quavadex.launcher;

/**
 * One entry of a coroutine context; on its own it is a context holding only itself.
 */
public interface ContextEntry extends TaskCallback {
    ManagedResource getKey();
}
