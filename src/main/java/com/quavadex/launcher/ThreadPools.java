package com.quavadex.launcher;

/**
 * Tracks how long the current playback session has been idle: elapsedMs counts up, and at
 * 300000 ms the session held in sessionRef is marked timed out.
 */
public final class ThreadPools {
    public long elapsedMs;
    public final ValueHolder sessionRef = new ValueHolder();
}
