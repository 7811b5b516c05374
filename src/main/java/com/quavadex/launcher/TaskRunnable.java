/*
 * Adapts a Task to Runnable and discards its result. Every kind value, including unknown ones,
 * ends in the same single execute call, so kind does not change how the task runs.
 */
package com.quavadex.launcher;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Task task;

    public TaskRunnable(Task task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    public final void run() {
        int kind = this.kind;
        Task task = this.task;
        switch (kind) {
            case 0:
                task.execute();
                return;
            case 1:
                task.execute();
                return;
            default:
                task.execute();
                return;
        }
    }
}
