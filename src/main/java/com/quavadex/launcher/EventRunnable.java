/*
 * Walks the given set and calls invoke on each holder with the stored eventFlag and event
 * callback; each holder decides what to do with them.
 */
package com.quavadex.launcher;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Delivers one queued event to a snapshot of a ListenerSet's listeners.
 */
public final class EventRunnable implements Runnable {
    public final CopyOnWriteArraySet<ListenerHolder> listeners;
    public final int eventFlag;
    public final ResultCallback2 event;
    public final int kind;

    public EventRunnable(CopyOnWriteArraySet<ListenerHolder> listeners, int eventFlag, ResultCallback2 event, int kind) {
        this.listeners = listeners;
        this.eventFlag = eventFlag;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // CopyOnWriteArraySet iterates over the array present when the loop starts, so holders
        // added or removed during delivery do not change this pass.
        for (ListenerHolder holder : this.listeners) {
            holder.invoke(this.eventFlag, this.event);
        }
    }
}
