package com.quavadex.launcher;

/**
 * A message for a renderer, delivered by MultiTaskRunnable on another thread: the renderer gets
 * type and payload, and the message is then marked processed.
 */
public final class QueuedMessage {
    public final Renderer target;
    public final int type;
    public final Object payload;
    public boolean isDelivered;
    public boolean isProcessed;

    public QueuedMessage(Renderer target, int type, Object payload) {
        this.target = target;
        this.type = type;
        this.payload = payload;
    }

    /** Records the outcome and wakes threads waiting for the message to be processed. */
    public synchronized void markProcessed(boolean isDelivered) {
        this.isDelivered |= isDelivered;
        this.isProcessed = true;
        notifyAll();
    }
}
