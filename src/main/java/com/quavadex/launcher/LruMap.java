package com.quavadex.launcher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access-ordered map that drops its least recently used entry once it holds more than
 * capacity entries (the ratings cache keeps the last 60 titles). kind is the caller's tag.
 */
public final class LruMap extends LinkedHashMap {
    public final int capacity;
    public final int kind;

    public LruMap(int capacity, float loadFactor, boolean accessOrder, int kind) {
        super(capacity, loadFactor, accessOrder);
        this.capacity = capacity;
        this.kind = kind;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        return size() > this.capacity;
    }
}
