package com.quavadex.launcher;

/**
 * Something that can be released (e.g. a scheduled task that is cancelled).
 */
public interface DisposableResource {
    void dispose();
}
