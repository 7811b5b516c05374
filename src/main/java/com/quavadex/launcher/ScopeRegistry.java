package com.quavadex.launcher;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory registry of enriched For You seed metadata, keyed "m_<tmdbId>" for movies and
 * "t_<tmdbId>" for shows, and the flag saying it has been loaded from disk. Cleared on account
 * changes.
 */
public abstract class ScopeRegistry {
    /**
     * Declared volatile so a write is seen by other threads without locking.
     */
    public static volatile boolean loaded;
    public static final ConcurrentHashMap<String, EnrichedSeedMetadata> registry = new ConcurrentHashMap<>();
}
