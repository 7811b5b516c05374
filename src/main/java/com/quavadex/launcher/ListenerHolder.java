package com.quavadex.launcher;

import androidx.media3.common.FlagSet;

/**
 * One listener of a ListenerSet, with the event flags it received since its last
 * iteration-finished call. Two holders are equal when they hold the same listener.
 */
public final class ListenerHolder {
    public final Object listener;
    public FlagSet.Builder flagsBuilder = new FlagSet.Builder();
    public boolean needsIterationFinishedEvent;
    public boolean released;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }

    /**
     * Delivers event unless released; -1 as eventFlag records no flag.
     */
    public final void invoke(int eventFlag, ResultCallback2 event) {
        if (!this.released) {
            if (eventFlag != -1) {
                this.flagsBuilder.add(eventFlag);
            }
            this.needsIterationFinishedEvent = true;
            event.onResult(this.listener);
        }
    }

    /**
     * Hands the collected flags to invoker and starts a new set, if any event came since last time.
     */
    public final void iterationFinished(ListenerInvoker invoker) {
        if (!this.released && this.needsIterationFinishedEvent) {
            FlagSet flags = this.flagsBuilder.build();
            this.flagsBuilder = new FlagSet.Builder();
            this.needsIterationFinishedEvent = false;
            invoker.invoke(this.listener, flags);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        return this.listener.equals(((ListenerHolder) other).listener);
    }

    @Override
    public final int hashCode() {
        return this.listener.hashCode();
    }
}
