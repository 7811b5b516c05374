/*
 * Abstract base whose equality, hash and string all come from the key() view that subclasses
 * supply; hash and string use that view's backing object.
 */
package com.quavadex.launcher;

public abstract class BaseEntity {

    public transient AsMapView key;
    public transient ViewCollection ownerD;
    public transient KeySetView ownerU;

    public BaseEntity() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj instanceof BaseEntity) {
            BaseEntity that = (BaseEntity) obj;
            // Two entities are equal when their key() views are equal, whatever their concrete
            // subclasses.
            return this.key().equals(that.key());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.key().backing.hashCode();
    }

    public abstract AsMapView key();

    @Override
    public final String toString() {
        return this.key().backing.toString();
    }

    /**
     * Takes an int it ignores and sets nothing more than the no-argument form.
     */
    public BaseEntity(int i) {
    }
}
