package com.quavadex.launcher;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Lock-free FIFO of pending tasks shared by a dispatcher's workers: add from any thread, poll
 * returns null when empty.
 */
public final class TaskQueue {
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

    public final boolean add(Object element) {
        return this.queue.add(element);
    }

    public final Object poll() {
        return this.queue.poll();
    }

    public final int size() {
        return this.queue.size();
    }
}
