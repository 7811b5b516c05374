package com.quavadex.launcher;

/**
 * One waiting thread in a future's stack of waiters.
 */
public final class ThreadNode {
    public volatile Thread thread;
    public volatile ThreadNode next;

    public ThreadNode() {
        this.thread = Thread.currentThread();
    }

    /** The empty marker node (no thread). */
    public ThreadNode(boolean unused) {
    }
}
