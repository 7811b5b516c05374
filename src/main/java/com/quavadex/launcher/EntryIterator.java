/*
 * Wraps the iterator over the backing submap's entries. It remembers the value collection last
 * returned, so remove can keep the parent multimap's totalSize in step.
 */
package com.quavadex.launcher;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Iterates the key-to-values entries of a BackingMap; remove() drops the current key with its
 * values from the multimap.
 */
public final class EntryIterator implements Iterator {
    private final BackingMap map;
    private final Iterator delegate;
    private Collection currentValues;

    public EntryIterator(BackingMap map) {
        this.map = map;
        this.delegate = map.submap.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = (Map.Entry) delegate.next();
        currentValues = (Collection) entry.getValue();
        return new ImmutableEntry(entry.getKey(), currentValues);
    }

    @Override
    public void remove() {
        // currentValues doubles as the marker that next was called; it is nulled after each
        // removal, so a second remove in a row throws.
        if (currentValues == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        delegate.remove();
        // totalSize counts values across all keys, so a key holding 3 values lowers it by 3. The
        // size is read before clear, which would otherwise make it 0.
        map.multimap.totalSize -= currentValues.size();
        currentValues.clear();
        currentValues = null;
    }
}
