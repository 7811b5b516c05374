package com.quavadex.launcher;

import java.util.Map;

/**
 * Base of map entries: equality, hash and text follow the Map.Entry rules from getKey and
 * getValue. Entries are read-only unless a subclass supports setValue.
 */
public abstract class AbstractEntry implements Map.Entry {

    public AbstractEntry(int unused) {
    }

    @Override
    public abstract Object getKey();

    @Override
    public abstract Object getValue();

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry that = (Map.Entry) other;
        return ObjectUtils.areEqual(getKey(), that.getKey()) && ObjectUtils.areEqual(getValue(), that.getValue());
    }

    @Override
    public int hashCode() {
        Object key = getKey();
        Object value = getValue();
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
