package com.quavadex.launcher;

import java.util.concurrent.ExecutorService;

/**
 * Shared state of audio track releases: the single-thread executor that releases tracks off the
 * playback thread, and how many releases are still pending on it (guarded by
 * releaseExecutorLock; the last finished release shuts the executor down and clears it).
 */
public final class AudioTrackOutput {
    public static final Object releaseExecutorLock = new Object();
    public static ExecutorService releaseExecutor;
    public static int pendingReleaseCount;

    private AudioTrackOutput() {
    }
}
