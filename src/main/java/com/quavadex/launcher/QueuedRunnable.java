package com.quavadex.launcher;

/**
 * Worker of a LimitedDispatcher (kind 3): runs its first task, then keeps taking queued tasks
 * until the queue is empty (which releases the worker slot). After 16 tasks in a row it gives
 * the thread back by re-dispatching itself, so other work on the shared dispatcher gets a turn.
 * A task that throws is reported to the thread's uncaught exception handler and the worker goes
 * on.
 */
public final class QueuedRunnable implements Runnable {
    public final LimitedDispatcher dispatcher;
    public Runnable currentTask;
    public final int kind;

    public QueuedRunnable(LimitedDispatcher dispatcher, Runnable task, int kind) {
        this.dispatcher = dispatcher;
        this.currentTask = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        int fairnessCounter = 0;
        while (true) {
            try {
                this.currentTask.run();
            } catch (Throwable e) {
                Thread thread = Thread.currentThread();
                Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
                if (handler != null) {
                    handler.uncaughtException(thread, e);
                }
            }
            Runnable next = this.dispatcher.takeNextTask();
            if (next == null) {
                return;
            }
            this.currentTask = next;
            if (++fairnessCounter >= 16) {
                SharedDispatcher.INSTANCE.dispatch(this.dispatcher, this);
                return;
            }
        }
    }
}
