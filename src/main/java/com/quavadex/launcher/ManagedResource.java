package com.quavadex.launcher;

/**
 * The key a coroutine context entry is stored under.
 */
public interface ManagedResource {
}
