package com.quavadex.launcher;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * One analytics event for the player's AnalyticsListeners, with up to two values it reports
 * (e.g. the event time and decoder counters); kind says which event. No listener in the app
 * reacts to these callbacks, so delivering one only checks that the listener is a non-null
 * AnalyticsListener.
 */
public final class ListenerEvent implements ResultCallback2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ListenerEvent(int kind) {
        this(null, null, kind);
    }

    public ListenerEvent(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void onResult(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        analyticsListener.getClass();
    }
}
