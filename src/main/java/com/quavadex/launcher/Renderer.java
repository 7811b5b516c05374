package com.quavadex.launcher;

/**
 * Renders one kind of media (video, audio, text, metadata...). Messages from the player change
 * its settings, e.g. the output surface or the volume.
 */
public interface Renderer {
    void handleMessage(int messageType, Object message);
}
