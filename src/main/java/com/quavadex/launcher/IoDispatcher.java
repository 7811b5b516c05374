package com.quavadex.launcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The dispatcher for blocking I/O: up to 64 daemon threads, so blocking calls do not hold up the
 * CPU-bound default dispatcher. Idle threads end after 60 s.
 */
public final class IoDispatcher extends BaseSelector {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    public final ThreadPoolExecutor executor;

    private IoDispatcher() {
        final AtomicInteger counter = new AtomicInteger();
        this.executor = new ThreadPoolExecutor(64, 64, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> {
            Thread thread = new Thread(runnable, "DefaultDispatcher-io-" + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Both methods hand the block to the I/O pool; yielding makes no difference there.
     */
    @Override
    public void dispatch(TaskCallback context, Runnable block) {
        this.executor.execute(block);
    }

    @Override
    public void dispatchYield(TaskCallback context, Runnable block) {
        this.executor.execute(block);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
