package com.quavadex.launcher;

import java.util.ArrayList;

/**
 * The application side of the player: the playback info it shows, the playlist entries, the
 * operations still waiting for the playback thread, and a pending position jump.
 */
public final class VideoSurfaceHost {
    public int pendingSeeks;
    public int pendingPosition;
    public boolean hasPendingPosition;
    public PlaybackUpdate playbackInfo;
    public int currentWindowIndex;
    public long currentPositionMs;
    public final ArrayList playlist = new ArrayList();
    public final PlaybackState window = new PlaybackState();
    public int lastDiscontinuityReason = -1;
    public long lastDiscontinuityPositionUs = -9223372036854775807L;

    public VideoSurfaceHost(PlaybackUpdate playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    /**
     * Makes update the shown playback info. When positionChanged, the jump's reason and position
     * (-9223372036854775807L when unknown) are kept and the current position follows it.
     */
    public final void notifyUpdate(PlaybackUpdate update, int changeReason, boolean positionChanged, int discontinuityReason, long discontinuityPositionUs, int mediaItemIndex, boolean repeatCurrent) {
        this.playbackInfo = update;
        if (positionChanged) {
            this.lastDiscontinuityReason = discontinuityReason;
            this.lastDiscontinuityPositionUs = discontinuityPositionUs;
            if (discontinuityPositionUs != -9223372036854775807L) {
                this.currentPositionMs = discontinuityPositionUs / 1000;
            }
        }
        if (mediaItemIndex != -1) {
            this.currentWindowIndex = mediaItemIndex;
        }
    }
}
