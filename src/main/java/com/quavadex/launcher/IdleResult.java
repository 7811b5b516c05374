package com.quavadex.launcher;

/**
 * Not approved yet (authorization_pending), or a transient transport/parse error: keep polling.
 */
public final class IdleResult extends TokenPollResult {
    public static final IdleResult INSTANCE = new IdleResult();

    private IdleResult() {
    }

    @Override
    public final String toString() {
        return "Pending";
    }
}
