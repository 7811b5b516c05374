package com.quavadex.launcher;

/**
 * One track offered for selection: which renderer and group it belongs to, its index and format
 * in the group, the selection constraints and its format-support flags.
 */
public final class TrackEntry {
    public final int rendererIndex;
    public final TrackGroup trackGroup;
    public final int trackIndex;
    public final TrackFormat format;
    public final SelectionParams parameters;
    public final int formatSupport;

    public TrackEntry(int rendererIndex, TrackGroup trackGroup, int trackIndex, SelectionParams parameters, int formatSupport) {
        this.rendererIndex = rendererIndex;
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
        this.format = trackGroup.formats[trackIndex];
        this.parameters = parameters;
        this.formatSupport = formatSupport;
    }
}
