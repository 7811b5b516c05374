/*
 * Presents the keys of a navigable map as a NavigableSet, answering each navigation query with the
 * matching key method of getSortedMap(). Range and descending views build a new key set over the
 * matching view of the map and pass the same owner along, so every derived set reads the same
 * backing entries. pollFirst and pollLast remove through an iterator rather than calling the map.
 */
package com.quavadex.launcher;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedMap;
import java.util.SortedSet;

public final class NavigableMapKeySet extends MapSortedKeySet implements NavigableSet {
    /**
     * Passed unchanged to every view this set derives.
     */
    public final MultiValueMap owner;

    public NavigableMapKeySet(MultiValueMap multiValueMap, NavigableMap navigableMap) {
        super(multiValueMap, navigableMap);
        this.owner = multiValueMap;
    }

    @Override
    public final NavigableMap getSortedMap() {
        // The cast assumes map is a NavigableMap. Any other SortedMap fails here.
        return (NavigableMap) ((SortedMap) this.map);
    }

    @Override
    public final Object ceiling(Object obj) {
        // With keys {1, 3, 5}: ceiling(4) is 5, floor(4) is 3, and higher(5) and lower(1) are
        // null.
        return getSortedMap().ceilingKey(obj);
    }

    @Override
    public final Iterator descendingIterator() {
        return ((MapSet) descendingSet()).iterator();
    }

    @Override
    public final NavigableSet descendingSet() {
        return new NavigableMapKeySet(this.owner, getSortedMap().descendingMap());
    }

    @Override
    public final Object floor(Object obj) {
        return getSortedMap().floorKey(obj);
    }

    @Override
    public final NavigableSet headSet(Object obj, boolean z) {
        return new NavigableMapKeySet(this.owner, getSortedMap().headMap(obj, z));
    }

    @Override
    public final Object higher(Object obj) {
        return getSortedMap().higherKey(obj);
    }

    @Override
    public final Object lower(Object obj) {
        return getSortedMap().lowerKey(obj);
    }

    @Override
    public final Object pollFirst() {
        // On an empty set nothing is removed and null is returned.
        Iterator entryIterator = iterator();
        if (entryIterator.hasNext()) {
            Object next = entryIterator.next();
            entryIterator.remove();
            return next;
        }
        return null;
    }

    @Override
    public final Object pollLast() {
        // Walks the descending view, so its first element is the largest key.
        Iterator itDescendingIterator = descendingIterator();
        if (itDescendingIterator.hasNext()) {
            Object next = itDescendingIterator.next();
            itDescendingIterator.remove();
            return next;
        }
        return null;
    }

    @Override
    public final NavigableSet subSet(Object obj, boolean z, Object obj2, boolean z2) {
        return new NavigableMapKeySet(this.owner, getSortedMap().subMap(obj, z, obj2, z2));
    }

    @Override
    public final NavigableSet tailSet(Object obj, boolean z) {
        return new NavigableMapKeySet(this.owner, getSortedMap().tailMap(obj, z));
    }

    /**
     * The one-argument forms follow SortedSet: headSet excludes the bound, tailSet includes it,
     * and subSet includes the low bound but not the high one. With keys {1, 3, 5}, subSet(1, 5)
     * holds 1 and 3.
     */
    @Override
    public final SortedSet headSet(Object obj) {
        return headSet(obj, false);
    }

    @Override
    public final SortedSet subSet(Object obj, Object obj2) {
        return subSet(obj, true, obj2, false);
    }

    @Override
    public final SortedSet tailSet(Object obj) {
        return tailSet(obj, true);
    }
}
