/*
 * Groups tasks under a name on a shared TaskRunner whose pending list holds the tasks of every
 * queue. Scheduling and shutdown both lock the runner object, so they never interleave.
 */
package com.quavadex.launcher;

/**
 * A named queue of tasks on a TaskRunner. After shutdown, scheduling is ignored.
 */
public final class RunnerQueue {
    public final TaskRunner taskRunner;
    public final String name;
    public boolean shutdown;

    public RunnerQueue(TaskRunner taskRunner, String name) {
        this.taskRunner = taskRunner;
        this.name = name;
    }

    /**
     * Runs task after delayNanos on the runner's threads.
     */
    public void schedule(BaseDataSource task, long delayNanos) {
        TaskRunner runner = this.taskRunner;
        synchronized (runner) {
            if (this.shutdown) {
                return;
            }
            // Removing before adding moves a task that is already pending, so it appears once with
            // its new run time; a task scheduled twice keeps only the later time.
            task.queue = this;
            task.nextExecuteNanoTime = System.nanoTime() + delayNanos;
            runner.pending.remove(task);
            runner.pending.add(task);
            runner.kick();
        }
    }

    public void shutdown() {
        TaskRunner runner = this.taskRunner;
        synchronized (runner) {
            this.shutdown = true;
            // Drops this queue's pending tasks only; later schedule calls return early on the
            // flag.
            runner.pending.removeIf(task -> task.queue == this);
        }
    }

    @Override
    public String toString() {
        return this.name;
    }
}
