/*
 * Reports event 1006 with a track index and two times, stamped with the event time of the last
 * queued period, or with no period when the queue is empty.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import java.util.List;

public final class MessageSendRunnable implements Runnable {
    public final HandlerRef source;
    public final int trackIndex;
    public final long startTime;
    public final long endTime;

    public MessageSendRunnable(HandlerRef handlerRef, int i, long j, long j2) {
        this.source = handlerRef;
        this.trackIndex = i;
        this.startTime = j;
        this.endTime = j2;
    }

    public final void run() {
        PlaybackController controller = this.source.owner;
        ArtworkLoader artworkLoader = controller.queueTracker;
        // StreamUtils.last is only called on a non-empty list; an empty queue passes null to
        // eventTimeFor.
        MediaPeriodId period = ((List) artworkLoader.periodQueue).isEmpty() ? null : (MediaPeriodId) StreamUtils.last((List) artworkLoader.periodQueue);
        AnalyticsListener.EventTime state = controller.eventTimeFor(period);
        PlayerEventData0 data = new PlayerEventData0(state, this.trackIndex, this.startTime, this.endTime);
        controller.sendEvent(state, 1006, data);
    }
}
