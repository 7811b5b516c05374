/*
 * Stores headers as one flat array alternating name and value, so pair i sits at indexes 2i and
 * 2i+1 and size is half the array length. Lookup, pairwise iteration and the masked toString all
 * read that layout; equality and hashing compare the whole array in order, so the same headers in
 * a different order are unequal.
 */
package com.quavadex.launcher;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class Headers implements Iterable, KMappedMarker {
    public final String[] entries;

    public Headers(String[] entries) {
        this.entries = entries;
    }

    public final String find(String name) {
        String[] entries = this.entries;
        // Scans name slots from the last pair backwards, ignoring case, so a repeated name yields
        // its last value: for [Accept, a, accept, b] the search starts at index 2 and returns b.
        int index = entries.length - 2;
        int last = DeviceUtils.progressionLastElement(index, 0, -2);
        if (last <= index) {
            while (!name.equalsIgnoreCase(entries[index])) {
                if (index != last) {
                    index -= 2;
                } else {
                    return null;
                }
            }
            return entries[index + 1];
        }
        return null;
    }

    public final String nameAt(int i) {
        return this.entries[i * 2];
    }

    public final HeadersBuilder toMultimap() {
        // The builder receives every name and value in the same flat order, duplicates included.
        HeadersBuilder map = new HeadersBuilder(0);
        List namesAndValues = ArrayUtils.asList(this.entries);
        map.dataStore.addAll(namesAndValues);
        return map;
    }

    public final String valueAt(int i) {
        return this.entries[(i * 2) + 1];
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Headers) {
            String[] entries = this.entries;
            String[] otherEntries = ((Headers) obj).entries;
            if (Arrays.equals(entries, otherEntries)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String[] entries = this.entries;
        return Arrays.hashCode(Arrays.copyOf(entries, entries.length));
    }

    @Override
    public final Iterator iterator() {
        int size = size();
        // Each header becomes a Pair of name and value, all built eagerly before the iterator is
        // returned.
        kotlin.Pair[] pairs = new kotlin.Pair[size];
        for (int i = 0; i < size; i++) {
            String name = nameAt(i);
            String value = valueAt(i);
            pairs[i] = new kotlin.Pair(name, value);
        }
        return new ArrayIterator(1, pairs);
    }

    public final int size() {
        return this.entries.length / 2;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        int size = size();
        for (int i = 0; i < size; i++) {
            String name = nameAt(i);
            String value = valueAt(i);
            sb.append(name);
            sb.append(": ");
            // Values of sensitive headers are masked
            String shown = Util.isSensitiveHeader(name) ? "██" : value;
            sb.append(shown);
            sb.append("\n");
        }
        return sb.toString();
    }
}
