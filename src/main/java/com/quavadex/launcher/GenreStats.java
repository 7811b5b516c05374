package com.quavadex.launcher;

/**
 * Running totals for one genre while a taste profile is built: positive signal (score), the size
 * of negative signal (weight), how many titles carried it and the latest of their timestamps.
 */
public final class GenreStats {
    public double score;
    public double weight;
    public int count;
    public long timestamp;
}
