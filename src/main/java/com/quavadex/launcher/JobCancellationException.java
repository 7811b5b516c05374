/*
 * Cancellation exception that records the cancelled job and an optional cause. Its stack trace is
 * always empty, and toString appends the job to the usual text.
 */
package com.quavadex.launcher;

import java.util.Objects;
import java.util.concurrent.CancellationException;

/**
 * Indicates that a job was cancelled. Equality takes the message, the job and the cause into account.
 *
 * @see CancellationException
 */
public final class JobCancellationException extends CancellationException {
    /**
     * Transient, so Java serialization does not write the job.
     */
    public final transient Toggleable job;

    public JobCancellationException(String message, Throwable cause, Toggleable job) {
        super(message);
        this.job = job;
        // The super constructor used takes only the message, so a cause is attached afterwards,
        // and only when one is given.
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public final Throwable fillInStackTrace() {
        // Stores an empty trace and skips the usual stack capture, which keeps creating these
        // exceptions cheap.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public final boolean equals(Object other) {
        return other == this ||
                other instanceof JobCancellationException &&
                        RuntimeChecks.areEqual(((JobCancellationException) other).getMessage(), this.getMessage()) &&
                        RuntimeChecks.areEqual(((JobCancellationException) other).job, this.job) &&
                        RuntimeChecks.areEqual(((JobCancellationException) other).getCause(), this.getCause());
    }

    @Override
    public final int hashCode() {
        String message = getMessage();
        // Message and job are both dereferenced, so hashing requires both to be non-null; the
        // cause may be null and then counts as 0.
        Objects.requireNonNull(message);
        int result = message.hashCode();
        result = 31 * result + job.hashCode();
        Throwable cause = getCause();
        result = 31 * result + (cause != null ? cause.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return super.toString() + "; job=" + job;
    }
}
