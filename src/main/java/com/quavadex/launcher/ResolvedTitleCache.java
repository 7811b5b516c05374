package com.quavadex.launcher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small least-recently-used cache of resolved titles (title key to IMDb id, TMDB id and movie
 * flag). With accessOrder set, lookups refresh an entry; beyond MAX_ENTRIES the eldest entry is
 * dropped.
 */
public final class ResolvedTitleCache extends LinkedHashMap {
    public static final int MAX_ENTRIES = 200;
    public final int kind;

    public ResolvedTitleCache(int initialCapacity, float loadFactor, boolean accessOrder, int kind) {
        super(initialCapacity, loadFactor, accessOrder);
        this.kind = kind;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        return size() > MAX_ENTRIES;
    }
}
