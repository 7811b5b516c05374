package com.quavadex.launcher;

/**
 * Timeout that never times out: setting a deadline or timeout is ignored.
 */
public final class EmptyTimeout extends Timeout {
    @Override
    public Timeout deadline(long deadlineNanos) {
        return this;
    }

    @Override
    public Timeout timeout(long millis) {
        return this;
    }

    @Override
    public void throwIfReached() {
    }
}
