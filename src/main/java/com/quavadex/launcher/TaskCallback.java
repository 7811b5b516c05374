package com.quavadex.launcher;

/**
 * A coroutine context: a set of entries, each stored under its key.
 */
public interface TaskCallback {
    /** The entry stored under key, or null. */
    ContextEntry get(ManagedResource key);

    /** Folds the entries from left to right, starting with initial. */
    Object fold(Object initial, FoldOperation operation);

    /** This context with the entries of context added; context's entries replace same-key ones. */
    TaskCallback plus(TaskCallback context);

    /** This context without the entry stored under key. */
    TaskCallback minusKey(ManagedResource key);
}
