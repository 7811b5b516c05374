/*
 * Holds an optional absolute deadline and a separate timeout length in nanoseconds, with setters
 * that return this for chaining. throwIfReached is the check: it turns thread interruption or a
 * passed deadline into InterruptedIOException. NONE is a shared EmptyTimeout instance created once
 * when the class loads.
 */
package com.quavadex.launcher;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class Timeout {
    public static final EmptyTimeout NONE;
    public boolean hasDeadline;
    public long deadlineNanos;
    public long timeoutNanos;

    public Timeout() {
    }

    public Timeout clearDeadline() {
        this.hasDeadline = false;
        return this;
    }

    public Timeout clearTimeout() {
        this.timeoutNanos = 0L;
        return this;
    }

    public long deadlineNanos() {
        long nanos;
        if (!this.hasDeadline) {
            // Reading the deadline when none is set goes to MultiModeHandler.throwIllegalState;
            // the 0 is returned only if that call returns.
            MultiModeHandler.throwIllegalState("No deadline");
            nanos = 0L;
        } else {
            nanos = this.deadlineNanos;
        }

        return nanos;
    }

    /**
     * deadlineNanos is an absolute System.nanoTime value, not a duration, because throwIfReached
     * compares it directly with the current nanoTime.
     */
    public Timeout deadline(long deadlineNanos) {
        this.hasDeadline = true;
        this.deadlineNanos = deadlineNanos;
        return this;
    }

    public boolean hasDeadline() {
        return this.hasDeadline;
    }

    public void throwIfReached() throws InterruptedIOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("interrupted");
        } else if (this.hasDeadline && this.deadlineNanos - System.nanoTime() <= 0L) {
            throw new InterruptedIOException("deadline reached");
        }
    }

    public Timeout timeout(long millis) {
        if (millis < 0L) {
            // A negative timeout goes to MultiModeHandler.throwIllegalArgumentWithLong, with the
            // value appended to the message.
            MultiModeHandler.throwIllegalArgumentWithLong("timeout < 0: ", millis);
            return null;
        } else {
            // Stored in nanoseconds, so 1500 ms becomes 1500000000 ns.
            this.timeoutNanos = TimeUnit.MILLISECONDS.toNanos(millis);
            return this;
        }
    }

    static {
        NONE = new EmptyTimeout();
    }
}
