package com.quavadex.launcher;

public interface SessionCallback {
    long getDurationUs();

    /**
     * Defaults to false unless an implementation overrides it.
     */
    default boolean getSource() {
        return false;
    }

    void setSink(PlaybackParameters params);

    PlaybackParameters getSink();
}
