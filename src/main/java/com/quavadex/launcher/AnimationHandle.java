package com.quavadex.launcher;

/**
 * A scheduled run that can still be cancelled.
 */
public interface AnimationHandle {
    void cancel();
}
