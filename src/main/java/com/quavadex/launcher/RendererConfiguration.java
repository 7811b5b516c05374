package com.quavadex.launcher;

/**
 * How the player configured a renderer for the current playback (set when the renderer is
 * enabled).
 */
public final class RendererConfiguration {
}
