/*
 * Pairs the track at index i of the headers' track list with a group index and an id.
 */
package com.quavadex.launcher;

public final class TrackGroupEntry {
    public final int groupIndex;
    public final String id;
    public final Track track;

    public TrackGroupEntry(RequestHeaders requestHeaders, int i, int i2, String str) {
        // An index outside the track list makes get throw.
        this.track = (Track) requestHeaders.tracks.get(i);
        this.groupIndex = i2;
        this.id = str;
    }
}
