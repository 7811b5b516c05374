package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Runs scheduled tasks on background threads. One loop (a DelayedTask) takes due tasks in order
 * of their run time; it ends when nothing is left to run.
 */
public final class TaskRunner {
    public static final Logger LOGGER = Logger.getLogger(TaskRunner.class.getName());
    public static final TaskRunner INSTANCE = new TaskRunner(new RunnerBackend());
    public final RunnerBackend backend;
    public final ArrayList<BaseDataSource> pending = new ArrayList<>();
    public int runningLoops;

    public TaskRunner(RunnerBackend backend) {
        this.backend = backend;
    }

    /**
     * Called holding this runner's lock: wakes a waiting loop, or starts one when none runs.
     */
    public void kick() {
        notifyAll();
        if (this.runningLoops == 0) {
            this.runningLoops++;
            this.backend.executor.execute(new DelayedTask(5, this));
        }
    }

    /**
     * Called holding this runner's lock. Returns the earliest task once it is due, waiting for
     * it; null when nothing is scheduled, which ends the calling loop.
     */
    public BaseDataSource nextTask() {
        while (true) {
            if (this.pending.isEmpty()) {
                this.runningLoops--;
                return null;
            }
            BaseDataSource first = this.pending.get(0);
            for (BaseDataSource task : this.pending) {
                if (task.nextExecuteNanoTime < first.nextExecuteNanoTime) {
                    first = task;
                }
            }
            long waitNanos = first.nextExecuteNanoTime - System.nanoTime();
            if (waitNanos <= 0L) {
                this.pending.remove(first);
                return first;
            }
            try {
                wait(waitNanos / 1000000L, (int) (waitNanos % 1000000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                this.runningLoops--;
                return null;
            }
        }
    }

    /**
     * Runs one task with the thread named after it; a task asking to run again is rescheduled.
     */
    public static void runTask(TaskRunner runner, BaseDataSource task) {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(task.name);
        long delayNanos;
        try {
            delayNanos = task.runOnce();
        } finally {
            thread.setName(oldName);
        }
        if (delayNanos != -1L && task.queue != null) {
            task.queue.schedule(task, delayNanos);
        }
    }
}
