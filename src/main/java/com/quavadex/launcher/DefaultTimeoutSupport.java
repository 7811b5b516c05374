/*
 * Runs delayed blocks on one shared daemon thread. scheduleTimeout hands each block to that
 * executor and returns a handle that cancels the pending task when called.
 */
package com.quavadex.launcher;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fallback delay support: one daemon thread that runs each block once its delay has passed.
 */
public final class DefaultTimeoutSupport implements TimeoutSupport {
    public static final DefaultTimeoutSupport INSTANCE = new DefaultTimeoutSupport();

    public final ScheduledThreadPoolExecutor executor;

    private DefaultTimeoutSupport() {
        // The pool has a single core thread, so blocks run one at a time in due order. It is a
        // daemon, so a pending timeout never keeps the process alive.
        this.executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "kotlinx.coroutines.DefaultExecutor");
            thread.setDaemon(true);
            return thread;
        });
        // With this policy, a cancelled task leaves the work queue at once instead of waiting
        // there until its delay ends.
        this.executor.setRemoveOnCancelPolicy(true);
    }

    @Override
    public final ScheduledNode scheduleTimeout(long timeMillis, Runnable block, TaskCallback context) {
        // A negative delay is clamped to 0, so that block runs as soon as the thread is free.
        final ScheduledFuture future = this.executor.schedule(block, Math.max(0L, timeMillis), TimeUnit.MILLISECONDS);
        return new ScheduledNode() {
            @Override
            public void b() {
                // Passing false means a block that has already started is not interrupted; only
                // one that is still waiting is dropped.
                future.cancel(false);
            }
        };
    }
}
