package com.quavadex.launcher;

/**
 * A suspending block that can make a fresh state machine of itself for a receiver and the
 * continuation that gets its result.
 */
public interface ResumableBlock {
    Continuation create(Object receiver, Continuation completion);
}
