package com.quavadex.launcher;

/**
 * Schedules queue processing: handle is the pending scheduled run (an AnimationHandle) and
 * pending the work it will process; both are null when nothing is scheduled.
 */
public final class AnimationListProcessor {
    public Object handle;
    public Object pending;
}
