/*
 * Nodes are singly linked through the mutable next field, and EMPTY carries a null runnable.
 */
package com.quavadex.launcher;

/**
 * Runnable wrapped into queue node.
 */
public final class RunnableQueueNode {

    public static final RunnableQueueNode EMPTY = new RunnableQueueNode(null);

    public final Runnable runnable;
    public RunnableQueueNode next;

    public RunnableQueueNode(TaskRunnable runnable) {
        this.runnable = runnable;
    }

}
