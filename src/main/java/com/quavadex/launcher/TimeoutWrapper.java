/*
 * Lets one Timeout stand in for another. Each override returns or does whatever delegate does at
 * the moment of the call, so reassigning delegate sends all later calls to the new target.
 */
package com.quavadex.launcher;

import java.io.InterruptedIOException;

/**
 * Timeout that forwards every call to delegate, which can be swapped later.
 */
public final class TimeoutWrapper extends Timeout {
    /**
     * Must be non-null before any method is called, because every override dereferences it.
     */
    public Timeout delegate;

    public TimeoutWrapper(Timeout delegate) {
        this.delegate = delegate;
    }

    @Override
    public Timeout clearDeadline() {
        // Returns the delegate's own result, not this wrapper, so chained calls go on against the
        // delegate.
        return this.delegate.clearDeadline();
    }

    @Override
    public Timeout clearTimeout() {
        return this.delegate.clearTimeout();
    }

    @Override
    public long deadlineNanos() {
        return this.delegate.deadlineNanos();
    }

    @Override
    public Timeout deadline(long deadlineNanos) {
        return this.delegate.deadline(deadlineNanos);
    }

    @Override
    public boolean hasDeadline() {
        return this.delegate.hasDeadline();
    }

    @Override
    public void throwIfReached() throws InterruptedIOException {
        // The check uses the delegate's deadline and timeout and throws whatever the delegate
        // throws.
        this.delegate.throwIfReached();
    }

    @Override
    public Timeout timeout(long millis) {
        return this.delegate.timeout(millis);
    }
}
