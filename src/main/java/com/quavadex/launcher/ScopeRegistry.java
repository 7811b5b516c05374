package com.quavadex.launcher;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared concurrent registry map and a global flag.
 */
public abstract class ScopeRegistry {
    /**
     * Declared volatile so a write is seen by other threads without locking.
     */
    public static volatile boolean enabled;
    public static final ConcurrentHashMap registry = new ConcurrentHashMap<>();
}
