package com.quavadex.launcher;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * One analytics event for the player's AnalyticsListeners; kind says which event. No listener in
 * the app reacts to these callbacks, so delivering one only checks that the listener is a
 * non-null AnalyticsListener (as Logger2's analytics events do).
 */
public final class EventInvoker implements ResultCallback2 {
    public final int kind;

    public EventInvoker(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResult(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        analyticsListener.getClass();
    }
}
