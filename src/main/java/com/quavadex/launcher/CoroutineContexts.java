package com.quavadex.launcher;

/**
 * Joins two coroutine context parts (a dispatcher and a job) into one context.
 */
public final class CoroutineContexts {
    private CoroutineContexts() {
    }

    public static TaskCallback plus(TaskCallback first, TaskCallback second) {
        return first.plus(second);
    }
}
