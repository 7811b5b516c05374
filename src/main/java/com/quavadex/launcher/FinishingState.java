package com.quavadex.launcher;

/**
 * State of a job that is completing: the cause it completes with (null for a normal completion).
 */
public final class FinishingState {
    public final Throwable rootCause;

    public FinishingState(Throwable rootCause) {
        this.rootCause = rootCause;
    }
}
