package com.quavadex.launcher;

/**
 * State of a future updated by compare-and-set through a MathUtils atomic helper: the result
 * value, the stack of listeners to run and the stack of waiting threads.
 */
public abstract class AtomicTarget {
    public volatile Object value;
    public volatile RunnableQueueNode runnableNode;
    public volatile ThreadNode threadNode;
}
