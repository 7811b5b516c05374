package com.quavadex.launcher;

/**
 * Two values carried together (a pair): e.g. a cached list and whether it is fresh, a year and a
 * media type, a label and a package name.
 */
public final class CachedResult {
    public final Object first;
    public final Object second;

    public CachedResult(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CachedResult)) {
            return false;
        }
        CachedResult other = (CachedResult) o;
        return ObjectUtils.areEqual(first, other.first) && ObjectUtils.areEqual(second, other.second);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
