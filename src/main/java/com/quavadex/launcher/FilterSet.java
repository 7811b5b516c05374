/*
 * Value pairing a set of filter items with an optional MathUtils filter; EMPTY holds an empty set
 * and no filter.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Set;

public final class FilterSet {
    public static final FilterSet EMPTY;
    public final Set items;
    public final MathUtils filter;

    static {
        ArrayList list = new ArrayList();
        // EMPTY is built once, at class load, from an empty list.
        EMPTY = new FilterSet(CollectionUtils.toSet(list), null);
    }

    public FilterSet(Set filters, MathUtils mathUtils) {
        this.items = filters;
        this.filter = mathUtils;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FilterSet) {
            FilterSet filters = (FilterSet) obj;
            // The other instance's items set is dereferenced, so it must be non-null.
            if (filters.items.equals(this.items) && zw.c(filters.filter, this.filter)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The set hash is offset by 1517 and scaled by 41 before the filter hash is added; a null
        // filter adds 0.
        int hashCode = (this.items.hashCode() + 1517) * 41;
        MathUtils mathUtils = this.filter;
        return hashCode + (mathUtils != null ? mathUtils.hashCode() : 0);
    }
}
