/*
 * Thread factory that gives every thread it creates the same fixed name and can optionally force
 * its daemon status.
 */
package com.quavadex.launcher;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
    public final String name;
    // Null leaves the daemon flag as inherited from the creating thread.
    public final Boolean daemon;

    public NamedThreadFactory2(String name) {
        this.name = name;
        this.daemon = null;
    }

    public NamedThreadFactory2(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // No counter is appended, so all threads from one factory share one name.
        Thread thread = new Thread(r, this.name);
        if (this.daemon != null) {
            thread.setDaemon(this.daemon);
        }
        return thread;
    }
}
