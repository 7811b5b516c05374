package com.quavadex.launcher;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * An event loop that also runs delayed tasks; once completed (COMPLETED_FLAG set to 1) it
 * accepts no more delayed tasks.
 */
public abstract class DelayState extends LoopHandle {
    public static final AtomicIntegerFieldUpdater<DelayState> COMPLETED_FLAG =
            AtomicIntegerFieldUpdater.newUpdater(DelayState.class, "completed");

    /** 1 once the loop has completed. */
    public volatile int completed;
}
