package com.quavadex.launcher;

/**
 * A listener registered on the audio output on behalf of owner (the renderer that reports its
 * events).
 */
public final class BackgroundWorker {
    public final Object owner;

    public BackgroundWorker(Object owner) {
        this.owner = owner;
    }
}
