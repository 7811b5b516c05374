package com.quavadex.launcher;

/**
 * A handle on something registered or scheduled; b() releases it (cancels / unregisters).
 */
public interface ScheduledNode {
    void b();
}
