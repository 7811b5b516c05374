/*
 * Holds a fixed Thread and returns it from the DelayState getThread override.
 */
package com.quavadex.launcher;

public final class ThreadHolder extends DelayState {
    public final Thread thread;

    @Override
    public final Thread getThread() {
        return this.thread;
    }

    public ThreadHolder(Thread thread) {
        this.thread = thread;
    }
}
