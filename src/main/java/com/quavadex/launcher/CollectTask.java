package com.quavadex.launcher;

/**
 * Marker values of scheduled tasks.
 */
public final class CollectTask {
    /** Held in a delayed task's heap slot once it is disposed. */
    public static final SemaphoreToken DISPOSED_TASK = new SemaphoreToken("REMOVED_TASK");

    private CollectTask() {
    }
}
