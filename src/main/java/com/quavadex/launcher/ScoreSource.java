package com.quavadex.launcher;

/**
 * Rates how well something can handle a track format (higher is better, 0 not at all).
 */
public interface ScoreSource {
    int score(TrackFormat format);
}
