package com.quavadex.launcher;

/**
 * Describes each track of a group for track selection: one entry per track, built from the
 * renderer index, the group and each track's format-support flags.
 */
public interface TrackInfoFactory {
    RatingHolder createTrackInfos(int rendererIndex, TrackGroup trackGroup, int[] formatSupport);
}
