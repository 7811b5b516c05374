package com.quavadex.launcher;

/**
 * The result of decoding one subtitle sample: its cues and when they show.
 */
public interface DecodedSubtitle {
}
