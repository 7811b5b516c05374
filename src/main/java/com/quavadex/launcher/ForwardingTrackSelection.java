/*
 * Wraps a TrackSelection and pairs it with a separate TrackGroup. Index, length, lifecycle and
 * playback calls go to the delegate, while getTrackGroup and both format lookups answer from the
 * stored group. Format lookups therefore resolve the delegate's indices against this group's
 * formats array, so the two must agree in size and order.
 */
package com.quavadex.launcher;

public final class ForwardingTrackSelection implements TrackSelection {
    public final TrackSelection delegate;
    public final TrackGroup trackGroup;

    public ForwardingTrackSelection(TrackSelection trackSelection, TrackGroup trackGroup) {
        this.delegate = trackSelection;
        this.trackGroup = trackGroup;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ForwardingTrackSelection)) {
            return false;
        }
        ForwardingTrackSelection forwardingTrackSelection = (ForwardingTrackSelection) obj;
        return this.delegate.equals(forwardingTrackSelection.delegate) && this.trackGroup.equals(forwardingTrackSelection.trackGroup);
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final TrackFormat getFormat(int i) {
        // Maps selection position i to a group index through the delegate, then reads that entry
        // of this group's formats. An index outside formats throws ArrayIndexOutOfBoundsException.
        return this.trackGroup.formats[this.delegate.getIndexInTrackGroup(i)];
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final int getSelectedIndex() {
        return this.delegate.getSelectedIndex();
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final TrackFormat getSelectedFormat() {
        // The delegate's selected index is used directly as the index into formats.
        return this.trackGroup.formats[this.delegate.getSelectedIndex()];
    }

    public final int hashCode() {
        // Combines both fields, as equals does. For a group hash of 1 and a delegate hash of 2: (1
        // + 527) * 31 + 2 = 16370.
        return this.delegate.hashCode() + ((this.trackGroup.hashCode() + 527) * 31);
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final int getIndexInTrackGroup(int i) {
        return this.delegate.getIndexInTrackGroup(i);
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final int length() {
        return this.delegate.length();
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final TrackGroup getTrackGroup() {
        return this.trackGroup;
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final void setEnabled(boolean z) {
        this.delegate.setEnabled(z);
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final void onPlaybackPaused() {
        this.delegate.onPlaybackPaused();
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final void onEnable() {
        this.delegate.onEnable();
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final void onDisable() {
        this.delegate.onDisable();
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final int indexOfTrack(int i) {
        return this.delegate.indexOfTrack(i);
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final void reset() {
        this.delegate.reset();
    }

    @Override // com.quavadex.launcher.TrackSelection
    public final void onSpeedChanged(float f) {
        this.delegate.onSpeedChanged(f);
    }
}
