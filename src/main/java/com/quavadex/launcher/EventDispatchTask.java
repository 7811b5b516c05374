package com.quavadex.launcher;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

/**
 * Delivers one audio event with its payload to the analytics of the player behind dispatcher,
 * timed at the period being read. kind 2 is the audio track being initialized (event 1031);
 * any other kind is the audio track being released (event 1032).
 */
public final class EventDispatchTask implements Runnable {
    public final AudioEventDispatcher dispatcher;
    public final Object payload;
    public final int kind;

    public EventDispatchTask(AudioEventDispatcher dispatcher, Object payload, int kind) {
        this.dispatcher = dispatcher;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlaybackController analytics = this.dispatcher.listener.host.controller;
        AnalyticsListener.EventTime eventTime = analytics.eventTimeFor((MediaPeriodId) analytics.queueTracker.readingPeriod);
        analytics.sendEvent(eventTime, this.kind == 2 ? 1031 : 1032, new ListenerEvent(eventTime, this.payload, this.kind));
    }
}
