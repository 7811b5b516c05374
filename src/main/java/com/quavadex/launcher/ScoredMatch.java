package com.quavadex.launcher;

/**
 * One TMDB search hit with the score it got against the title being resolved.
 */
public final class ScoredMatch {
    public final int tmdbId;
    public final boolean isMovie;
    public final String title;
    public final Integer year;
    public final double score;

    public ScoredMatch(int tmdbId, boolean isMovie, String title, Integer year, double score) {
        this.tmdbId = tmdbId;
        this.isMovie = isMovie;
        this.title = title;
        this.year = year;
        this.score = score;
    }
}
