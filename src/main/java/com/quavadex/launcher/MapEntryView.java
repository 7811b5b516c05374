package com.quavadex.launcher;

import java.util.Map;

/**
 * The entry in one slot of a HashStorage. It follows its key: reads and writes look the key up
 * again, so they stay right after other entries moved.
 */
public final class MapEntryView extends AbstractEntry {
    private final HashStorage storage;
    private final Object key;

    public MapEntryView(HashStorage storage, int index) {
        super(0);
        this.storage = storage;
        this.key = storage.keysArray()[index];
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return storage.get(key);
    }

    @Override
    public Object setValue(Object value) {
        return storage.put(key, value);
    }
}
