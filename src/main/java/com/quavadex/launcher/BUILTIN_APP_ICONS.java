package com.quavadex.launcher;

/**
 * A countdown of pending work units guarded by lock. Reaching zero completes it; going below zero
 * records an IllegalStateException as its failure. A cancelled countdown ignores further units.
 */
public final class BUILTIN_APP_ICONS {
    public final Object lock = new Object();
    public boolean cancelled;
    public long pending;
    public Throwable failure;
    public boolean completed;

    public BUILTIN_APP_ICONS(long pending) {
        this.pending = pending;
    }

    /** Marks the countdown complete and wakes threads waiting on lock. */
    public void complete() {
        synchronized (lock) {
            completed = true;
            lock.notifyAll();
        }
    }
}
