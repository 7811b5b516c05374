package com.quavadex.launcher;

/**
 * The key an entity is identified by: a view over a backing object, equal to another view when
 * their backing objects are equal.
 */
public final class AsMapView {
    public final Object backing;

    public AsMapView(Object backing) {
        this.backing = backing;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AsMapView && ObjectUtils.areEqual(backing, ((AsMapView) other).backing);
    }

    @Override
    public int hashCode() {
        return backing == null ? 0 : backing.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(backing);
    }
}
