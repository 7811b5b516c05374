package com.quavadex.launcher;

import java.util.concurrent.CompletableFuture;

/**
 * One per-title IMDb rating lookup on ImdbRatingProvider's pool: runs
 * fetchRating (MDBList, then OMDb), completes the future every waiter for this title shares, and
 * drops the title's entry from pendingFutures if it still holds this future. A thrown error
 * completes the future with an "error" result (status 5).
 */
public final class RatingFetchTask implements Runnable {
    public final String imdbId;
    public final MediaType type;
    public final String apiKey;
    public final ImdbMetadataCache cache;
    public final ImdbVerificationDiagnostics stats;
    public final CompletableFuture<RatingResult> future;
    public final String key;

    public RatingFetchTask(String imdbId, MediaType type, String apiKey, ImdbMetadataCache cache, ImdbVerificationDiagnostics stats, CompletableFuture<RatingResult> future, String key) {
        this.imdbId = imdbId;
        this.type = type;
        this.apiKey = apiKey;
        this.cache = cache;
        this.stats = stats;
        this.future = future;
        this.key = key;
    }

    @Override
    public final void run() {
        RatingResult result;
        try {
            result = ImdbRatingProvider.fetchRating(this.imdbId, this.type, this.apiKey, this.cache, this.stats);
        } catch (Throwable error) {
            result = new RatingResult(this.imdbId != null ? this.imdbId : "", null, 0, "error", 5);
        }
        synchronized (ImdbRatingProvider.cacheLock) {
            if (ImdbRatingProvider.pendingFutures.get(this.key) == this.future) {
                ImdbRatingProvider.pendingFutures.remove(this.key);
            }
        }
        this.future.complete(result);
    }
}
