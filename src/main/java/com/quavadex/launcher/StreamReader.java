package com.quavadex.launcher;

/**
 * A state that is not complete yet: whether it is active, and the list of nodes waiting on it
 * (null when it has none).
 */
public interface StreamReader {
    boolean isActive();

    NodeChain getList();
}
