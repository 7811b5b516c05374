package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one source's events, each held with the handler to call it on, and the window
 * index and period id the events are reported for (0 and null for the source as a whole).
 */
public final class ListenerDispatcher {
    public final CopyOnWriteArrayList listeners;
    public final int windowIndex;
    public final MediaPeriodId mediaPeriodId;

    public ListenerDispatcher(CopyOnWriteArrayList listeners, int windowIndex, MediaPeriodId mediaPeriodId) {
        this.listeners = listeners;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }
}
