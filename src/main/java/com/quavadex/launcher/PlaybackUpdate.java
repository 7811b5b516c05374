package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

/**
 * What the playback thread reports about playback: the timeline, the playing period, the
 * position requested in it and the current position (microseconds).
 */
public final class PlaybackUpdate {
    public final Timeline timeline;
    public final MediaPeriodId periodId;
    public final long requestedPositionUs;
    public final long positionUs;

    public PlaybackUpdate(Timeline timeline, MediaPeriodId periodId, long requestedPositionUs, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.requestedPositionUs = requestedPositionUs;
        this.positionUs = positionUs;
    }
}
