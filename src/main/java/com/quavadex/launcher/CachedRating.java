package com.quavadex.launcher;

import org.json.JSONObject;

/**
 * One stored IMDb rating lookup, kept in ImdbMetadataCache and persisted as JSON: the IMDb id
 * (key), the media type, the rating (null when the title is unrated), the vote count, where it came
 * from ("live", "mdblist_batch", "unrated"), when it was fetched, and the linked TMDB id if known.
 * Rated entries stay fresh for 7 days, unrated ones for 1 day.
 */
public final class CachedRating {
    public static final long RATED_TTL_MS = 7L * 24 * 60 * 60 * 1000;
    public static final long UNRATED_TTL_MS = 24L * 60 * 60 * 1000;
    /** Minimum IMDb rating a For You candidate needs. */
    public static final double MIN_RATING = 7.0;

    public final String key;
    public final MediaType type;
    public final Double ratingValue;
    public final int ratingVotes;
    public final String source;
    public final long fetchedAt;
    public final Integer tmdbId;

    /** defaultsMask is the caller's record of the fields it left at their defaults. */
    public CachedRating(String key, MediaType type, Double ratingValue, int ratingVotes, String source, long fetchedAt, Integer tmdbId, int defaultsMask) {
        this.key = key;
        this.type = type;
        this.ratingValue = ratingValue;
        this.ratingVotes = ratingVotes;
        this.source = source;
        this.fetchedAt = fetchedAt;
        this.tmdbId = tmdbId;
    }

    /** Without a TMDB link. */
    public CachedRating(String key, MediaType type, Double ratingValue, int ratingVotes, String source, long fetchedAt, int defaultsMask) {
        this(key, type, ratingValue, ratingVotes, source, fetchedAt, null, defaultsMask);
    }

    public static boolean isExpired(CachedRating rating) {
        long ttl = rating.ratingValue != null ? RATED_TTL_MS : UNRATED_TTL_MS;
        return System.currentTimeMillis() - rating.fetchedAt > ttl;
    }

    /**
     * Verification status for a candidate of the given type: 1 passed, 2 rating below 7.0,
     * 3 too few votes (shows need 20, movies 100), 4 unrated.
     */
    public final int bucket(MediaType mediaType) {
        if (this.ratingValue == null || this.ratingValue <= 0.0) {
            return 4;
        }
        if (this.ratingValue < MIN_RATING) {
            return 2;
        }
        int minVotes = mediaType == MediaType.SHOW ? 20 : 100;
        if (this.ratingVotes < minVotes) {
            return 3;
        }
        return 1;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", this.key);
            json.put("type", this.type.name());
            if (this.ratingValue != null) {
                json.put("rating", this.ratingValue.doubleValue());
            }
            json.put("votes", this.ratingVotes);
            json.put("source", this.source);
            json.put("fetchedAt", this.fetchedAt);
            if (this.tmdbId != null) {
                json.put("tmdbId", this.tmdbId.intValue());
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Null when the entry lacks its key or type. */
    public static CachedRating fromJson(JSONObject json) {
        String key = json.optString("key", "");
        String typeName = json.optString("type", "");
        if (key.length() == 0 || typeName.length() == 0) {
            return null;
        }
        MediaType type;
        try {
            type = MediaType.valueOf(typeName);
        } catch (IllegalArgumentException e) {
            return null;
        }
        Double rating = json.has("rating") ? Double.valueOf(json.optDouble("rating")) : null;
        Integer tmdbId = json.has("tmdbId") ? Integer.valueOf(json.optInt("tmdbId")) : null;
        return new CachedRating(key, type, rating, json.optInt("votes", 0), json.optString("source", ""), json.optLong("fetchedAt", 0L), tmdbId, 0);
    }
}
