package com.quavadex.launcher;

/**
 * Per-stream state object created alongside a playback timing or sample queue; it carries no
 * values of its own yet.
 */
public final class SeekState {
}
