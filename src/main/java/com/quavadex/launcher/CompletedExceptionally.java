package com.quavadex.launcher;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * The final state of a coroutine that failed: the cause, and whether the failure was handled.
 */
public class CompletedExceptionally {
    public static final AtomicIntegerFieldUpdater<CompletedExceptionally> HANDLED_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally.class, "handled");

    public final Throwable cause;
    /** 1 once handled. */
    public volatile int handled;

    public CompletedExceptionally(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled ? 1 : 0;
    }

    public final boolean isHandled() {
        return handled != 0;
    }

    /** Marks the failure handled; true only for the first call. */
    public final boolean makeHandled() {
        return HANDLED_UPDATER.compareAndSet(this, 0, 1);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '[' + cause + ']';
    }
}
