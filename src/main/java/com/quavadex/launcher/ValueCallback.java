package com.quavadex.launcher;

/**
 * Receives one value read from a holder.
 */
public interface ValueCallback {
    void onValue(Object value);
}
