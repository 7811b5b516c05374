package com.quavadex.launcher;

/**
 * Count of work items still outstanding; each finished item lowers pendingCount by one.
 */
public final class PendingWork {
    public int pendingCount;
}
