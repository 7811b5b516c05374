package com.quavadex.launcher;

import java.util.List;

/**
 * Forces the selection of some tracks of one track group; trackIndices are indices into the group.
 */
public final class TrackOverride {
    public final TrackGroup group;
    public final List trackIndices;

    public TrackOverride(TrackGroup group, List trackIndices) {
        this.group = group;
        this.trackIndices = trackIndices;
    }
}
