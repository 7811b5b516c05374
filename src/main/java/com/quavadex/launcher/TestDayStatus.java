package com.quavadex.launcher;

/**
 * Where a Test match stands on a given day: the day number (1 to 5), whether play is on, whether
 * the day's play is over and the next day not started (a break), and when play resumes (epoch ms,
 * null when unknown or on the last day).
 */
public final class TestDayStatus {
    public final int day;
    public final boolean active;
    public final boolean breakPending;
    public final Long resumeAt;

    public TestDayStatus(int day, boolean active, boolean breakPending, Long resumeAt) {
        this.day = day;
        this.active = active;
        this.breakPending = breakPending;
        this.resumeAt = resumeAt;
    }
}
