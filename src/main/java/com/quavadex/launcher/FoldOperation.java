package com.quavadex.launcher;

/**
 * One step of folding a coroutine context: combines the value so far with the next entry.
 */
public interface FoldOperation {
    Object apply(Object accumulated, ContextEntry entry);
}
