package com.quavadex.launcher;

/**
 * Body of a named worker thread: runs the submitted task. index tells which worker pool
 * created it (see NamedThreadFactory).
 */
public final class WorkerRunnable implements Runnable {
    public final Runnable runnable;
    public final int index;

    public WorkerRunnable(Runnable runnable, int index) {
        this.runnable = runnable;
        this.index = index;
    }

    @Override
    public final void run() {
        this.runnable.run();
    }
}
