/*
 * Gives a certificate's validity window value semantics: equals compares both bounds, hashCode
 * mixes them in order, and toString prints both numbers.
 */
package com.quavadex.launcher;

/**
 * Certificate validity period, both ends in milliseconds since the epoch.
 */
public final class Validity {
    public final long notBefore;
    public final long notAfter;

    public Validity(long notBefore, long notAfter) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Validity)) {
            return false;
        }
        Validity other = (Validity) obj;
        return this.notBefore == other.notBefore && this.notAfter == other.notAfter;
    }

    @Override
    public int hashCode() {
        // Combines the bounds as 31 * hash(notBefore) + hash(notAfter), so swapping them changes
        // the result; for example notBefore 1 and notAfter 2 give 31 + 2 = 33.
        return (Long.hashCode(this.notBefore) * 31) + Long.hashCode(this.notAfter);
    }

    @Override
    public String toString() {
        return "Validity(notBefore=" + this.notBefore + ", notAfter=" + this.notAfter + ")";
    }
}
