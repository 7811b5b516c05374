package com.quavadex.launcher;

/**
 * A gate one thread waits on (synchronized on this object, until opened is true) and another
 * opens.
 */
public final class BlockingCondition {
    public boolean opened;

    /** Opens the gate and wakes every waiting thread. */
    public final synchronized void open() {
        this.opened = true;
        notifyAll();
    }
}
