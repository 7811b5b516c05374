package com.quavadex.launcher;

/**
 * Two values kept together: a catalog row (its config and its items), or a key and its value
 * handed to CapacityHelper.mapOf.
 */
public final class CatalogRowData {
    public final Object first;
    public final Object second;

    public CatalogRowData(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CatalogRowData)) {
            return false;
        }
        CatalogRowData that = (CatalogRowData) other;
        return java.util.Objects.equals(first, that.first) && java.util.Objects.equals(second, that.second);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(first) * 31 + java.util.Objects.hashCode(second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
