package com.quavadex.launcher;

/**
 * Counts from one catalog refresh pass: how many enabled catalogs were tried, and how many of them
 * refreshed or failed. A refresh that lost the race to a running one reports 0, 0, 0.
 */
public final class RefreshResult {
    public final int total;
    public final int updated;
    public final int failed;

    public RefreshResult(int total, int succeeded, int failed) {
        this.total = total;
        this.updated = succeeded;
        this.failed = failed;
    }

    @Override
    public final String toString() {
        return "RefreshResult(total=" + this.total + ", updated=" + this.updated + ", failed=" + this.failed + ")";
    }
}
