package com.quavadex.launcher;

/**
 * A child's link to its parent job: c(cause) reports that the child was cancelled with cause,
 * and returns true when the parent takes care of that cause.
 */
public interface ViewParent2 {
    boolean c(Throwable cause);
}
