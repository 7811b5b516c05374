package com.quavadex.launcher;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Read-only set helpers: a set of given items, and copies of a set with one element added or
 * removed (the given set is never changed, so sets from SharedPreferences can be passed in).
 */
public final class SetUtils {
    private SetUtils() {
    }

    public static Set setOf(Object... items) {
        return Collections.unmodifiableSet(new LinkedHashSet(Arrays.asList(items)));
    }

    /** A copy of the set plus the element, in insertion order. */
    public static LinkedHashSet plus(Collection set, Object element) {
        LinkedHashSet result = new LinkedHashSet(set);
        result.add(element);
        return result;
    }

    /** A copy of the set without the element. */
    public static LinkedHashSet minus(Collection set, Object element) {
        LinkedHashSet result = new LinkedHashSet(set);
        result.remove(element);
        return result;
    }
}
