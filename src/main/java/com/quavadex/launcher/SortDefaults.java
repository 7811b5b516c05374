package com.quavadex.launcher;

import java.util.Comparator;

/**
 * Default orderings for sorting: defaultOrder is the natural order of comparable values.
 */
public final class SortDefaults {
    public static final Comparator defaultOrder = Comparator.naturalOrder();

    private SortDefaults() {
    }
}
