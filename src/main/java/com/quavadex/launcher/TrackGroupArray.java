/*
 * Holds a media period's track groups as an ordered array. get and indexOf look groups up by
 * position and by identity, while equals and hashCode compare contents element by element through
 * TrackGroup.equals.
 */
package com.quavadex.launcher;

import java.util.Arrays;

/**
 * The track groups a media period exposes, in order.
 */
public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();
    public final int length;
    public final TrackGroup[] groups;

    /**
     * Keeps the passed array itself, so later writes to that array show through groups.
     */
    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups;
        this.length = groups.length;
    }

    public final TrackGroup get(int index) {
        return this.groups[index];
    }

    /**
     * The index of group (by identity), or -1.
     */
    public final int indexOf(TrackGroup group) {
        // Matches by reference, so a group that is equal to an element but is a different object
        // gives -1.
        for (int i = 0; i < this.groups.length; i++) {
            if (this.groups[i] == group) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Arrays.equals(this.groups, ((TrackGroupArray) obj).groups);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.groups);
    }
}
