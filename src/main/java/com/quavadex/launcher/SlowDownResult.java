package com.quavadex.launcher;

/**
 * The server asked to poll less often (slow_down); the poller adds 5 s to its delay.
 */
public final class SlowDownResult extends TokenPollResult {
    public static final SlowDownResult INSTANCE = new SlowDownResult();

    private SlowDownResult() {
    }

    @Override
    public final String toString() {
        return "SlowDown";
    }
}
