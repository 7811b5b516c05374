package com.quavadex.launcher;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * The rendered-first-frame analytics event: tells one AnalyticsListener that the first frame was
 * drawn to output, renderTimeMs after boot.
 */
public final class QueuedEvent implements ResultCallback2 {
    public final AnalyticsListener.EventTime eventTime;
    public final Object output;
    public final long renderTimeMs;

    public QueuedEvent(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        this.eventTime = eventTime;
        this.output = output;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public final void onResult(Object listener) {
        ((AnalyticsListener) listener).onRenderedFirstFrame(this.eventTime, this.output, this.renderTimeMs);
    }
}
