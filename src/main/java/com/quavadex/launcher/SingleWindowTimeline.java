/*
 * A timeline with exactly one placeholder window and one period. The window wraps source with an
 * unset duration, and the period uses the shared placeholder uid, so it stands in until real
 * timing is known.
 */
package com.quavadex.launcher;

public final class SingleWindowTimeline extends Timeline {
    public final Ad source;

    public SingleWindowTimeline(Ad ad) {
        this.source = ad;
    }

    @Override // com.quavadex.launcher.Timeline
    public final int getIndexOfPeriod(Object obj) {
        // Only the placeholder uid itself, compared by identity, maps to period 0; anything else
        // gives -1.
        return obj == PlaceholderUidTimeline.placeholderUid ? 0 : -1;
    }

    @Override // com.quavadex.launcher.Timeline
    public final int getPeriodCount() {
        return 1;
    }

    @Override // com.quavadex.launcher.Timeline
    public final PlaybackState getPeriod(int i, PlaybackState playbackState, boolean z) {
        // With z false, the id and uid are left null. The duration is the unset sentinel, and the
        // ad state is empty.
        playbackState.update(z ? 0 : null, z ? PlaceholderUidTimeline.placeholderUid : null, 0, -9223372036854775807L, 0L, AdPlaybackState2.EMPTY, true);
        return playbackState;
    }

    @Override // com.quavadex.launcher.Timeline
    public final int getWindowCount() {
        return 1;
    }

    @Override // com.quavadex.launcher.Timeline
    public final TimelineWindow getWindow(int i, TimelineWindow timelineWindow, long j) {
        Object uid = TimelineWindow.DEFAULT_UID;
        // The index and position arguments are ignored, so every call fills the same placeholder
        // window.
        timelineWindow.set(this.source, false, true, null, 0L, -9223372036854775807L);
        timelineWindow.isPlaceholder = true;
        return timelineWindow;
    }

    @Override // com.quavadex.launcher.Timeline
    public final Object getUidOfPeriod(int i) {
        return PlaceholderUidTimeline.placeholderUid;
    }
}
