/*
 * Holds two SeekPoint values with value equality, a matching hash and bracketed text that
 * collapses when both points are equal.
 */
package com.quavadex.launcher;

public final class ItemPair {
    public final SeekPoint first;
    public final SeekPoint second;

    public ItemPair(SeekPoint first2, SeekPoint second2) {
        this.first = first2;
        this.second = second2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ItemPair.class != obj.getClass()) {
            return false;
        }
        ItemPair pair = (ItemPair) obj;
        if (!this.first.equals(pair.first) || !this.second.equals(pair.second)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The usual 31-multiplier combination; both points must be non-null, as equals also
        // assumes.
        return this.second.hashCode() + (this.first.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder label = new StringBuilder().append("[").append(this.first);
        // The second point's text is dropped when both points are equal, so only the first follows
        // the opening bracket. Otherwise a comma and the second point are passed on to
        // MessageBuilder.build.
        return MessageBuilder.build(label, this.first.equals(this.second) ? "" : ", " + this.second, "]");
    }
}
