/*
 * Walks every value of a MultiValueMap by taking the backing map's entries in turn and iterating
 * each entry's collection. next moves to the next entry only when the current collection is used
 * up. remove deletes the last value through the inner iterator, removes the key once its
 * collection is empty, and decrements the map's totalSize.
 */
package com.quavadex.launcher;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MultimapValueIterator implements Iterator {
    public Collection currentCollection;
    public Object currentKey;
    public Iterator innerIterator;
    public final Iterator outerIterator;
    public final MultiValueMap map;

    public MultimapValueIterator(MultiValueMap multiValueMap) {
        this.map = multiValueMap;
        this.outerIterator = multiValueMap.map.entrySet().iterator();
        this.currentKey = null;
        this.currentCollection = null;
        // Starts with an empty inner iterator so the first next call pulls the first entry.
        this.innerIterator = java.util.Collections.emptyIterator();
    }

    @Override
    public final boolean hasNext() {
        // Returns true while entries remain, so it relies on no stored collection being empty.
        // remove keeps this rule by dropping keys whose collection becomes empty.
        return this.outerIterator.hasNext() || this.innerIterator.hasNext();
    }

    @Override
    public final Object next() {
        if (!this.innerIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) this.outerIterator.next();
            this.currentKey = entry.getKey();
            Collection collection = (Collection) entry.getValue();
            this.currentCollection = collection;
            this.innerIterator = collection.iterator();
        }
        return this.innerIterator.next();
    }

    @Override
    public final void remove() {
        // Like any Iterator, this must follow a next call. Removing through the inner iterator
        // changes the map's own collection.
        this.innerIterator.remove();
        Collection collection = this.currentCollection;
        Objects.requireNonNull(collection);
        if (collection.isEmpty()) {
            this.outerIterator.remove();
        }
        // Keeps the map's total value count in step with the removal.
        this.map.totalSize--;
    }
}
