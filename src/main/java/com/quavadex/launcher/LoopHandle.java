package com.quavadex.launcher;

/**
 * An event loop bound to one thread (the one getThread returns).
 */
public abstract class LoopHandle {
    public abstract Thread getThread();
}
