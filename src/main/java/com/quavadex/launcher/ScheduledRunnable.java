/*
 * Wraps a Runnable together with a time and a TaskQueue, and runs the wrapped task. The queue is
 * dereferenced in a finally block after each run, whether or not the task threw.
 */
package com.quavadex.launcher;

public final class ScheduledRunnable implements Runnable {

    public final Runnable runnable;
    // Submission time and the queue (task context) the task was submitted through.
    public long time;
    public TaskQueue queue;

    public ScheduledRunnable(Runnable runnable, long time, TaskQueue queue) {
        this.time = time;
        this.queue = queue;
        this.runnable = runnable;
    }

    public final void run() {
        try {
            this.runnable.run();
        } finally {
            this.queue.getClass();
        }
    }

    public final String toString() {
        Runnable runnable = this.runnable;
        // Identifies the wrapped task by its simple class name and identity hash instead of its
        // own toString.
        return "Task[" + runnable.getClass().getSimpleName() + "@" + Preconditions.identityHashCode(runnable) + ", " + this.time + ", " + this.queue + "]";
    }
}
