package com.quavadex.launcher;

/**
 * A named unit of work run by a TaskRunner through its queue. runOnce returns the delay in
 * nanoseconds before it should run again, or -1 to run no more.
 */
public abstract class BaseDataSource {
    public final String name;
    public final boolean cancelable;
    public RunnerQueue queue;
    public long nextExecuteNanoTime = -1L;

    public BaseDataSource(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long runOnce();

    @Override
    public String toString() {
        return this.name;
    }
}
