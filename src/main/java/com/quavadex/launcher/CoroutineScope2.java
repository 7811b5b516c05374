package com.quavadex.launcher;

/**
 * A scope for coroutines: everything launched in it runs under its context (dispatcher and job).
 */
public interface CoroutineScope2 {
    TaskCallback getCoroutineContext();
}
