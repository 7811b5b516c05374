/*
 * Acts as the identity for combining contexts. Lookups find nothing, fold returns the initial
 * value untouched, plus yields the other context unchanged, and removing any key returns this same
 * empty context.
 */
package com.quavadex.launcher;

import java.io.Serializable;

/**
 * The coroutine context with no entries.
 */
public final class EmptyContext implements TaskCallback, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();
    public static final EmptyContext instance = INSTANCE;

    private EmptyContext() {
    }

    @Override
    public ContextEntry get(ManagedResource key) {
        return null;
    }

    @Override
    public Object fold(Object initial, FoldOperation operation) {
        return initial;
    }

    @Override
    public TaskCallback plus(TaskCallback context) {
        return context;
    }

    @Override
    public TaskCallback minusKey(ManagedResource key) {
        return this;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    /**
     * Deserialization hands back the single INSTANCE, so identity checks against it still hold.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
