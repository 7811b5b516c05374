package com.quavadex.launcher;

/**
 * What a playlist holds for one prepared child source: the source, the caller it was prepared
 * with and the listener relaying its events.
 */
public final class SourceAndListener {
    public final TimelineAdjustingSource source;
    public final SourceCaller caller;
    public final MediaSourceEventRelay listener;

    public SourceAndListener(TimelineAdjustingSource source, SourceCaller caller, MediaSourceEventRelay listener) {
        this.source = source;
        this.caller = caller;
        this.listener = listener;
    }
}
