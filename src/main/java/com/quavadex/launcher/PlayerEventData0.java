package com.quavadex.launcher;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * The bandwidth-sample analytics event: at eventTime, a transfer on track trackIndex moved bytes
 * between startTime and endTime (as the sender reports them). No listener in the app reacts to
 * it, so delivering it only checks that the listener is a non-null AnalyticsListener.
 */
public final class PlayerEventData0 implements ResultCallback2 {
    public final AnalyticsListener.EventTime eventTime;
    public final int trackIndex;
    public final long startTime;
    public final long endTime;

    public PlayerEventData0(AnalyticsListener.EventTime eventTime, int trackIndex, long startTime, long endTime) {
        this.eventTime = eventTime;
        this.trackIndex = trackIndex;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void onResult(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        analyticsListener.getClass();
    }
}
