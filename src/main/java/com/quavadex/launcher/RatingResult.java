package com.quavadex.launcher;

/**
 * Result of verifying one candidate's IMDb rating: the IMDb id, rating (null when none), votes,
 * where it came from, the verification status (see CachedRating.bucket; 4 unrated, 5 unavailable),
 * whether it was served from the cache, and the linked TMDB id.
 */
public final class RatingResult {
    public final String imdbId;
    public final Double rating;
    public final int votes;
    public final String source;
    public final int bucket;
    public final boolean fromCache;
    public final Integer tmdbId;

    public RatingResult(String imdbId, Double rating, int votes, String source, int bucket, boolean fromCache, Integer tmdbId) {
        this.imdbId = imdbId;
        this.rating = rating;
        this.votes = votes;
        this.source = source;
        this.bucket = bucket;
        this.fromCache = fromCache;
        this.tmdbId = tmdbId;
    }

    public RatingResult(String imdbId, Double rating, int votes, String source, int bucket) {
        this(imdbId, rating, votes, source, bucket, false, null);
    }
}
