/*
 * Runs submitted blocks on one process-wide thread pool. The pool has a fixed worker count, an
 * unbounded queue and daemon threads that expire when idle. Both dispatch paths go straight to the
 * executor.
 */
package com.quavadex.launcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared default dispatcher: a pool of daemon worker threads, one per processor (at least
 * two), for CPU-bound work. LimitedDispatcher hands its workers to it.
 */
public final class SharedDispatcher extends BaseSelector {
    public static final SharedDispatcher INSTANCE = new SharedDispatcher();

    public final ThreadPoolExecutor executor;

    private SharedDispatcher() {
        // The count never drops below two, for example a value of 1 still yields 2 workers.
        int threads = Math.max(2, RuntimeConstants.value);
        final AtomicInteger counter = new AtomicInteger();
        // Core and maximum sizes are equal and the queue is unbounded, so surplus blocks wait in
        // line instead of being rejected.
        this.executor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> {
            // Each new thread gets the next counter value, giving worker-1, worker-2, and so on.
            Thread thread = new Thread(runnable, "DefaultDispatcher-worker-" + counter.incrementAndGet());
            // Daemon workers do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        });
        // Idle workers, core ones included, end after 60 seconds and are recreated on demand.
        this.executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public final void dispatch(TaskCallback context, Runnable block) {
        this.executor.execute(block);
    }

    @Override
    public final void dispatchYield(TaskCallback context, Runnable block) {
        // Yielded blocks share the same queue as dispatched ones, and the context is ignored.
        this.executor.execute(block);
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
