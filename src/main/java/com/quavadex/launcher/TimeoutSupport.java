package com.quavadex.launcher;

/**
 * A dispatcher that can run a block after a delay. The returned handle's b() cancels it.
 */
public interface TimeoutSupport {
    ScheduledNode scheduleTimeout(long timeMillis, Runnable block, TaskCallback context);
}
