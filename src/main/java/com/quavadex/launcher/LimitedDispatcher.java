package com.quavadex.launcher;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Limits the shared dispatcher to [parallelism] concurrently running workers.
 * It does not create threads itself: tasks are queued and at most [parallelism]
 * workers are dispatched on the shared dispatcher to drain the queue.
 */
public final class LimitedDispatcher extends BaseSelector implements TimeoutSupport {

    // Looked up by name through the field updater below.
    private volatile int runningWorkers$volatile;
    public final TaskQueue taskQueue;
    public final Object lock;

    public final int parallelism;

    public final TimeoutSupport fallbackDispatcher;

    /**
     * The name string must match the volatile field exactly, or class initialization fails.
     */
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater =
            AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");

    public LimitedDispatcher(int parallelism) {
        super();
        this.parallelism = parallelism;
        // Timeouts go to the shared dispatcher when it supports them, otherwise to the default.
        TimeoutSupport shared = (Object) SharedDispatcher.INSTANCE instanceof TimeoutSupport
                ? (TimeoutSupport) (Object) SharedDispatcher.INSTANCE : null;
        fallbackDispatcher = shared == null ? DefaultTimeoutSupport.INSTANCE : shared;
        taskQueue = new TaskQueue();
        lock = new Object();
    }

    @Override
    public final ScheduledNode scheduleTimeout(long timeMillis, Runnable block, TaskCallback context) {
        return fallbackDispatcher.scheduleTimeout(timeMillis, block, context);
    }

    @Override
    public final void dispatch(TaskCallback context, Runnable block) {
        // The task is queued first, so a running worker can pick it up even when no new worker
        // starts.
        taskQueue.add(block);
        // Unlocked fast check; tryAcquireWorker checks again under the lock.
        if (runningWorkersUpdater.get(this) >= parallelism) return;
        if (!tryAcquireWorker()) return;
        Runnable task = takeNextTask();
        // Null means other workers drained the queue and this worker slot was already released.
        if (task == null) return;

        // Workers may start picking other tasks, dispatch single instance
        QueuedRunnable workerTask = new QueuedRunnable(this, task, 3);
        SharedDispatcher.INSTANCE.dispatch(this, workerTask);
    }

    @Override
    public final void dispatchYield(TaskCallback context, Runnable block) {
        taskQueue.add(block);
        if (runningWorkersUpdater.get(this) >= parallelism) return;
        if (!tryAcquireWorker()) return;
        Runnable task = takeNextTask();
        if (task == null) return;

        // Workers may start picking other tasks, dispatch single instance
        QueuedRunnable workerTask = new QueuedRunnable(this, task, 3);
        SharedDispatcher.INSTANCE.dispatchYield(this, workerTask);
    }

    // Return `null` if there is no task to execute
    public final Runnable takeNextTask() {
        while (true) {
            Runnable task = (Runnable) taskQueue.poll();
            if (task != null) return task;

            // The queue looked empty: release this worker, and take it back if a task
            // was added in the meantime.
            synchronized (lock) {
                AtomicIntegerFieldUpdater updater = runningWorkersUpdater;

                updater.decrementAndGet(this);

                // Returns null with the count already decremented, so the caller must not release
                // the slot again.
                if (taskQueue.size() == 0) {
                    return null;
                } else {
                    updater.incrementAndGet(this);
                }
            }
        }
    }

    // Return `false` if all workers are busy
    public final boolean tryAcquireWorker() {
        synchronized (lock) {
            // Check and increment share the lock used for the decrement, so the count never
            // exceeds parallelism.
            if (runningWorkersUpdater.get(this) >= parallelism) return false;
            runningWorkersUpdater.incrementAndGet(this);
            return true;
        }

    }
}
