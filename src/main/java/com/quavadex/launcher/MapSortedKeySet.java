/*
 * Sorted key-set view over a SortedMap belonging to a MultiValueMap. first, last and comparator
 * read the map directly. The range methods wrap the matching submap in a new view that shares the
 * same multimap.
 */
package com.quavadex.launcher;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class MapSortedKeySet extends MapSet implements SortedSet {
    public final MultiValueMap multimap;

    public MapSortedKeySet(MultiValueMap multimap, SortedMap submap) {
        super(multimap, submap);
        this.multimap = multimap;
    }

    @Override
    public final Comparator comparator() {
        return getSortedMap().comparator();
    }

    @Override
    public final Object first() {
        // Throws NoSuchElementException on an empty map, as SortedMap.firstKey does; last()
        // behaves the same way.
        return getSortedMap().firstKey();
    }

    @Override
    public SortedSet headSet(Object toElement) {
        // Ranges follow SortedMap: headSet excludes toElement, subSet includes fromElement and
        // excludes toElement, and tailSet includes fromElement.
        return new MapSortedKeySet(multimap, getSortedMap().headMap(toElement));
    }

    @Override
    public final Object last() {
        return getSortedMap().lastKey();
    }

    @Override
    public SortedSet subSet(Object fromElement, Object toElement) {
        return new MapSortedKeySet(
                multimap, getSortedMap().subMap(fromElement, toElement));
    }

    @Override
    public SortedSet tailSet(Object fromElement) {
        return new MapSortedKeySet(multimap, getSortedMap().tailMap(fromElement));
    }

    public SortedMap getSortedMap() {
        // Relies on the inherited map being the SortedMap passed to the constructor.
        return (SortedMap) map;
    }
}
