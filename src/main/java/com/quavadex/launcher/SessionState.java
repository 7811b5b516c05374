package com.quavadex.launcher;

/**
 * State of a session kept by ThreadPools; timedOut is set once the session has been idle for
 * 300000 ms.
 */
public final class SessionState {
    public boolean timedOut;
}
