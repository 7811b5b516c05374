package com.quavadex.launcher;

/**
 * Receives an argument delivered by a CallbackDispatcher.
 */
public interface CallbackTarget {
    void onCallback(Object argument);
}
