/*
 * Resolves IMDb ratings and vote counts for scored candidates and sorts each into a bucket,
 * working through layers in turn: the rating cache, batched MDBList POST requests, and then
 * per-title RatingFetchTask jobs on a shared four-thread pool. fetchRating is the single-title
 * lookup: it tries two MDBList GET endpoints, then OMDb, and caches whatever it learns.
 * verifyRatings drives the whole flow, tallies outcomes in a fresh ImdbVerificationDiagnostics,
 * and returns copies of the candidates in input order. An HTTP 429 sets
 * RatingsFetcher.rateLimitUntil, and later MDBList calls skip those requests until that deadline
 * passes. Concurrent requests for the same title share one CompletableFuture held in
 * pendingFutures.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static state and methods, so every caller shares one executor, one in-flight map and
 * one lastStats.
 */
public abstract class ImdbRatingProvider {
    private static final String TAG = "ImdbRatingProvider";
    /**
     * Applied separately to connect and to read, so one single-title request can take about twice
     * this long before it fails.
     */
    private static final int FETCH_TIMEOUT_MS = 4000;
    private static final int BATCH_TIMEOUT_MS = 6000;
    public static final AtomicInteger requestCounter = new AtomicInteger(1);
    /**
     * Replaced at the end of each verifyRatings call, so it reflects only the most recent run.
     */
    public static ImdbVerificationDiagnostics lastStats = null;

    /**
     * Runs RatingFetchTask jobs queued by verifyRatings; at most four titles are fetched at once,
     * and the rest wait in the pool's queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4, new NamedThreadFactory(5));

    /**
     * Guards pendingFutures so that the check-then-insert for a key happens atomically across
     * callers.
     */
    public static final Object cacheLock = new Object();

    /**
     * Maps "<MediaType name>_<imdbId>" to the future of an in-flight fetch, so a second request
     * for the same title waits on it rather than starting another task.
     */
    public static final LinkedHashMap<String, CompletableFuture<RatingResult>> pendingFutures = new LinkedHashMap<>();

    /**
     * Returns the first positive IMDb rating found: MDBList by media type, MDBList "any", then
     * each OMDb key in order. A hit is stored in the cache with source "live", and a total miss is
     * stored as "unrated" with bucket 4. It never throws, because every request failure is
     * swallowed and the next source is tried.
     */
    public static RatingResult fetchRating(String imdbId, MediaType type, String apiKey, ImdbMetadataCache cache, ImdbVerificationDiagnostics diagnostics) {
        boolean isMovie = (type == MediaType.MOVIE);
        diagnostics.fallbackRequests++;

        String cleanKey = apiKey == null ? "" : apiKey.trim();
        // While the shared rate-limit deadline is in the future, both MDBList requests are skipped
        // and lookup goes straight to OMDb.
        boolean limited = System.currentTimeMillis() < RatingsFetcher.rateLimitUntil;

        if (!cleanKey.isEmpty() && !limited) {
            String[] endpoints = new String[] {
                    "https://api.mdblist.com/imdb/" + (isMovie ? "movie" : "show") + "/" + imdbId + "?apikey=" + cleanKey,
                    "https://api.mdblist.com/imdb/any/" + imdbId + "?apikey=" + cleanKey
            };
            for (String rawUrl : endpoints) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(rawUrl).openConnection();
                    conn.setConnectTimeout(FETCH_TIMEOUT_MS);
                    conn.setReadTimeout(FETCH_TIMEOUT_MS);
                    conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                    conn.setRequestProperty("Accept", "application/json");

                    int status = conn.getResponseCode();
                    // A 429 sets a one-hour block and breaks out, skipping the second MDBList
                    // endpoint, but OMDb is still tried below.
                    if (status == 429) {
                        RatingsFetcher.rateLimitUntil = System.currentTimeMillis() + (60 * 60 * 1000L); // 1 hour backoff
                        break;
                    }
                    // Any other non-200 status falls through to the next endpoint.
                    if (status != 200) continue;

                    String response;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                        response = StreamUtils.readText(reader);
                    }

                    JSONObject json = new JSONObject(response);
                    Double ratingVal = null;
                    int votesCount = 0;

                    JSONArray ratingsArr = json.optJSONArray("ratings");
                    if (ratingsArr != null) {
                        for (int i = 0; i < ratingsArr.length(); i++) {
                            JSONObject r = ratingsArr.optJSONObject(i);
                            if (r != null) {
                                // Only the first entry whose source is "imdb" (in any case) is
                                // used, and the loop stops there even if its value is unusable.
                                String source = r.optString("source").toLowerCase(Locale.ROOT);
                                if ("imdb".equals(source)) {
                                    double val = Double.NaN;
                                    if (!r.isNull("value")) {
                                        val = r.optDouble("value");
                                    } else if (!r.isNull("score")) {
                                        // A "score" field is divided by 10 here and, if still
                                        // above 10, once more below. For example, a score of 78
                                        // becomes 7.8, and 780 becomes 78 and then 7.8.
                                        val = r.optDouble("score") / 10.0;
                                    }
                                    // NaN or non-positive values leave ratingVal null so the
                                    // root-level fields below get a chance. The votes are still
                                    // taken from this entry.
                                    if (!Double.isNaN(val) && val > 0.0) {
                                        ratingVal = (val > 10.0) ? val / 10.0 : val;
                                    }
                                    votesCount = r.optInt("votes", 0);
                                    break;
                                }
                            }
                        }
                    }

                    // Fallback to root-level rating fields
                    if (ratingVal == null && json.has("imdbrating") && !json.isNull("imdbrating")) {
                        double val = json.optDouble("imdbrating");
                        if (val > 0.0) ratingVal = (val > 10.0) ? val / 10.0 : val;
                        votesCount = json.optInt("imdbvotes", 0);
                    }

                    if (ratingVal != null && ratingVal > 0.0) {
                        CachedRating cached = new CachedRating(imdbId, type, ratingVal, votesCount, "live", System.currentTimeMillis(), 448);
                        ImdbMetadataCache.store(cache, cached);
                        int bucket = cached.bucket(type);
                        return new RatingResult(imdbId, ratingVal, votesCount, "live", bucket);
                    }
                } catch (Exception ignored) {} finally { if (conn != null) conn.disconnect(); }
            }
        }

        // Fall back to OMDb when MDBList gave no rating
        String[] omdbFallbackKeys = {"OMDB_API_KEY_1", "OMDB_API_KEY_2"};
        for (String key : omdbFallbackKeys) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL("https://www.omdbapi.com/?i=" + imdbId + "&apikey=" + key).openConnection();
                conn.setConnectTimeout(FETCH_TIMEOUT_MS);
                conn.setReadTimeout(FETCH_TIMEOUT_MS);
                conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                if (conn.getResponseCode() != 200) continue;

                String response;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    response = StreamUtils.readText(reader);
                }

                JSONObject json = new JSONObject(response);
                // OMDb marks failed lookups with Response "False", and those are skipped without
                // trying to parse a rating.
                if (!"False".equals(json.optString("Response"))) {
                    String r = json.optString("imdbRating").trim();
                    // Thousands separators are stripped before parsing, so "1,234,567" becomes
                    // 1234567. A non-numeric value yields null and then 0 votes.
                    String v = json.optString("imdbVotes").replace(",", "").trim();
                    // A non-numeric imdbRating parses to null and the entry is treated as having
                    // no rating.
                    Double rating = kotlin.text.StringsKt.toDoubleOrNull(r);
                    Integer votesInt = kotlin.text.StringsKt.toIntOrNull(v);
                    int votes = votesInt != null ? votesInt : 0;
                    if (rating != null && rating > 0.0) {
                        CachedRating cached = new CachedRating(imdbId, type, rating, votes, "live", System.currentTimeMillis(), 448);
                        ImdbMetadataCache.store(cache, cached);
                        int bucket = cached.bucket(type);
                        return new RatingResult(imdbId, rating, votes, "live", bucket);
                    }
                }
            } catch (Exception ignored) {} finally { if (conn != null) conn.disconnect(); }
        }

        // Storing the miss lets later cache lookups find this title as unrated instead of hitting
        // the network again.
        CachedRating unrated = new CachedRating(imdbId, type, null, 0, "unrated", System.currentTimeMillis(), 192);
        ImdbMetadataCache.store(cache, unrated);
        return new RatingResult(imdbId, null, 0, "unrated", 4);
    }

    /**
     * Classifies each candidate by IMDb rating and votes and returns copies in the original order,
     * with rating, votes and bucket filled in. Unexpired cache entries are used first, uncached
     * titles go to one batched MDBList pass, and whatever remains goes to per-title background
     * tasks that are waited on here.
     */
    public static ArrayList<ScoredCandidate> verifyRatings(Context context, SharedPreferences appPrefs, ArrayList<ScoredCandidate> scoredCandidates, MediaType type) {
        long startTime = System.currentTimeMillis();
        ImdbVerificationDiagnostics stats = new ImdbVerificationDiagnostics();
        stats.totalEvaluated = 0;
        stats.cacheHits = 0;
        stats.batchRequests = 0;
        stats.fallbackRequests = 0;
        stats.passed = 0;
        stats.rejectedLowRating = 0;
        stats.rejectedLowVotes = 0;
        stats.rejectedUnrated = 0;
        stats.unavailableExcluded = 0;
        stats.latencyMs = 0L;
        stats.wasProviderOutage = false;
        // The counter resets above are overwritten by this total, so only the other counters start
        // from zero here.
        stats.totalEvaluated = scoredCandidates.size();

        ImdbMetadataCache cache = new ImdbMetadataCache(context);
        String apiKey = RatingsFetcher.getApiKey(appPrefs);
        Map<String, RatingResult> ratingsMap = new LinkedHashMap<>();

        List<ScoredCandidate> uncachedList = new ArrayList<>();

        for (ScoredCandidate scored : scoredCandidates) {
            String imdbId = scored.item.getCleanImdb();
            // Candidates without an id starting with "tt" are never fetched; they get a "none"
            // result with bucket 4 and count as unrated.
            if (imdbId == null || !imdbId.startsWith("tt")) {
                ratingsMap.put(scored.item.getId(), new RatingResult("", null, 0, "none", 4));
                stats.rejectedUnrated++;
                continue;
            }

            CachedRating cached = cache.find(type, imdbId);
            // On a miss by IMDb id, the item's TMDB movie id and then its TMDB TV id are mapped
            // through keysByTmdbId to a linked IMDb id. loadCache runs before each read of that
            // static map.
            if (cached == null) {
                Number tmdbMovieId = scored.item.getTmdbMovieId();
                if (tmdbMovieId != null) {
                    cache.loadCache();
                    String linkedImdbId = (String) ImdbMetadataCache.keysByTmdbId.get(ImdbMetadataCache.tmdbKey(type, tmdbMovieId.intValue()));
                    if (linkedImdbId != null) cached = cache.find(type, linkedImdbId);
                }
                if (cached == null) {
                    Number tmdbTvId = scored.item.getTmdbTvId();
                    if (tmdbTvId != null) {
                        cache.loadCache();
                        String linkedImdbId = (String) ImdbMetadataCache.keysByTmdbId.get(ImdbMetadataCache.tmdbKey(type, tmdbTvId.intValue()));
                        if (linkedImdbId != null) cached = cache.find(type, linkedImdbId);
                    }
                }
            }

            // Expired entries are treated like misses and go to the network path.
            if (cached != null && !CachedRating.isExpired(cached)) {
                int bucket = cached.bucket(type);
                stats.cacheHits++;
                switch (FilterModeKt.bucketIndex(bucket)) {
                    case 0: stats.passed++; break;
                    case 1: stats.rejectedLowRating++; break;
                    case 2: stats.rejectedLowVotes++; break;
                    case 3: stats.rejectedUnrated++; break;
                    default: stats.unavailableExcluded++; break;
                }
                // The result keeps the candidate's own IMDb id even when the hit came through a
                // TMDB link, and the source is tagged with the "cached_" prefix.
                ratingsMap.put(scored.item.getId(), new RatingResult(imdbId, cached.ratingValue, cached.ratingVotes, FilterModeKt.concatWithBuilder("cached_", cached.source), bucket, true, cached.tmdbId));
            } else {
                uncachedList.add(scored);
            }
        }

        int fetchedCount = 0;

        if (!uncachedList.isEmpty()) {
            List<String> queryImdbIds = new ArrayList<>();
            for (ScoredCandidate item : uncachedList) {
                String imdbId = item.item.getCleanImdb();
                if (imdbId != null) queryImdbIds.add(imdbId);
            }
            // Removes duplicates while keeping first-seen order, so tt1, tt2, tt1 is queried as
            // tt1, tt2.
            List<String> distinctImdbIds = new ArrayList<>(new LinkedHashSet<>(queryImdbIds));

            if (apiKey != null && !apiKey.isBlank()) {
                // Counted even when the rate limit or an empty id list skips the request below.
                stats.batchRequests++;
                boolean isMovie = type == MediaType.MOVIE;
                String cleanKey = apiKey.trim();
                Map<String, CatalogRowData> batchRatings;
                // With an empty map, no candidate is matched by the batch step and all of them
                // pass to the per-title stage.
                if (cleanKey.isEmpty() || System.currentTimeMillis() < RatingsFetcher.rateLimitUntil || distinctImdbIds.isEmpty()) {
                    batchRatings = Collections.emptyMap();
                } else {
                    String batchUrl = "https://api.mdblist.com/rating/" + (isMovie ? "movie" : "show") + "/imdb?apikey=" + cleanKey;
                    LinkedHashMap<String, CatalogRowData> fetchedRatings = new LinkedHashMap<>();
                    batchRatings = fetchedRatings;
                    // Request ratings in chunks of 10 ids
                    for (int start = 0; start < distinctImdbIds.size(); start += 10) {
                        List<String> chunk = distinctImdbIds.subList(start, Math.min(start + 10, distinctImdbIds.size()));
                        HttpURLConnection conn = null;
                        try {
                            conn = (HttpURLConnection) new URL(batchUrl).openConnection();
                            conn.setRequestMethod("POST");
                            conn.setConnectTimeout(BATCH_TIMEOUT_MS);
                            conn.setReadTimeout(BATCH_TIMEOUT_MS);
                            conn.setRequestProperty("Content-Type", "application/json");
                            conn.setRequestProperty("Accept", "application/json");
                            conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                            conn.setDoOutput(true);
                            JSONObject body = new JSONObject();
                            JSONArray ids = new JSONArray();
                            for (String id : chunk) {
                                ids.put(id);
                            }
                            body.put("ids", ids);
                            body.put("provider", "imdb");
                            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8))) {
                                writer.write(body.toString());
                            }

                            int status = conn.getResponseCode();
                            // Retry-After is read as whole seconds, for example "120" gives a
                            // 120000 ms block. If it is missing or not numeric, 60 seconds is
                            // used. Breaking out drops the remaining chunks.
                            if (status == 429) {
                                String retryAfter = conn.getHeaderField("Retry-After");
                                Long retrySeconds = retryAfter != null ? kotlin.text.StringsKt.toLongOrNull(retryAfter) : null;
                                long waitSeconds = retrySeconds != null ? retrySeconds : 60L;
                                RatingsFetcher.rateLimitUntil = waitSeconds * 1000L + System.currentTimeMillis();
                                break;
                            }
                            // A failed chunk is skipped, but later chunks are still sent.
                            if (status != 200) continue;

                            String response;
                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                                response = StreamUtils.readText(reader);
                            }

                            String trimmed = response.trim();
                            // The service may answer with an array of entries or a single object.
                            // A lone object with neither "ratings" nor "provider_id" is ignored.
                            if (trimmed.startsWith("[")) {
                                JSONArray entries = new JSONArray(trimmed);
                                for (int i = 0; i < entries.length(); i++) {
                                    JSONObject entry = entries.optJSONObject(i);
                                    if (entry != null) {
                                        RatingsFetcher.addProviderRating(entry, fetchedRatings);
                                    }
                                }
                            } else if (trimmed.startsWith("{")) {
                                JSONObject entry = new JSONObject(trimmed);
                                if (!entry.has("ratings") && !entry.has("provider_id")) continue;
                                RatingsFetcher.addProviderRating(entry, fetchedRatings);
                            }
                        } catch (Exception ignored) {} finally { if (conn != null) conn.disconnect(); }
                    }
                }
                // Recorded for the outage check near the end of the method.
                fetchedCount = batchRatings.size();

                if (!batchRatings.isEmpty()) {
                    List<CachedRating> toPersist = new ArrayList<>();
                    for (Map.Entry<String, CatalogRowData> entry : batchRatings.entrySet()) {
                        CatalogRowData value = entry.getValue();
                        // Each CatalogRowData here holds the rating in first and the votes in
                        // second.
                        toPersist.add(new CachedRating(entry.getKey(), type, ((Number) value.first).doubleValue(), ((Number) value.second).intValue(), "mdblist_batch", System.currentTimeMillis(), 448));
                    }
                    if (!toPersist.isEmpty()) {
                        // The batch results are written straight into the shared static maps after
                        // a loadCache. Each TMDB link is recorded too, so a later TMDB-based
                        // lookup can find it.
                        cache.loadCache();
                        for (CachedRating rating : toPersist) {
                            String key = ImdbMetadataCache.cacheKey(rating.type, rating.key);
                            ImdbMetadataCache.entriesByKey.put(key, rating);
                            Number tmdbId = rating.tmdbId;
                            if (tmdbId != null) {
                                ImdbMetadataCache.keysByTmdbId.put(ImdbMetadataCache.tmdbKey(rating.type, tmdbId.intValue()), rating.key);
                            }
                        }
                        // Hands the cache to its own executor so that work runs off the calling
                        // thread.
                        ImdbMetadataCache.executor.execute(new MultiTaskRunnable(8, cache));
                    }
                }

                List<ScoredCandidate> stillUncached = new ArrayList<>();
                for (ScoredCandidate scored : uncachedList) {
                    String imdbId = scored.item.getCleanImdb();
                    CatalogRowData fetched = imdbId != null ? batchRatings.get(imdbId) : null;
                    if (fetched != null) {
                        double ratingValue = ((Number) fetched.first).doubleValue();
                        int votes = ((Number) fetched.second).intValue();
                        CachedRating rating = new CachedRating(imdbId, type, ratingValue, votes, "mdblist_batch", System.currentTimeMillis(), 448);
                        int bucket = rating.bucket(type);
                        switch (FilterModeKt.bucketIndex(bucket)) {
                            case 0: stats.passed++; break;
                            case 1: stats.rejectedLowRating++; break;
                            case 2: stats.rejectedLowVotes++; break;
                            // Index 3 and anything above it are counted as unrated here, whereas
                            // the cache and per-title paths send indexes above 3 to
                            // unavailableExcluded.
                            default: stats.rejectedUnrated++; break;
                        }
                        ratingsMap.put(scored.item.getId(), new RatingResult(imdbId, ratingValue, votes, "mdblist_batch", bucket));
                    } else {
                        stillUncached.add(scored);
                    }
                }
                // From here on, the list holds only the titles the batch missed, and the per-title
                // stage and outage check below read it that way.
                uncachedList.clear();
                uncachedList.addAll(stillUncached);
            }

            if (!uncachedList.isEmpty()) {
                List<CatalogRowData> futures = new ArrayList<>();
                for (ScoredCandidate scored : uncachedList) {
                    String imdbId = scored.item.getCleanImdb();
                    // For example, a movie "tt0111161" gives the key "MOVIE_tt0111161", and that
                    // key lets parallel verifyRatings calls share one fetch.
                    String key = type.name() + "_" + imdbId;
                    synchronized (cacheLock) {
                        CompletableFuture<RatingResult> future = pendingFutures.get(key);
                        if (future == null) {
                            future = new CompletableFuture<>();
                            pendingFutures.put(key, future);
                            executor.execute(new RatingFetchTask(imdbId, type, apiKey, cache, stats, future, key));
                        }
                        futures.add(new CatalogRowData(scored, future));
                    }
                }

                // The wait happens outside the lock, so other callers can still register or join
                // futures while this thread blocks.
                for (CatalogRowData pair : futures) {
                    ScoredCandidate scored = (ScoredCandidate) pair.first;
                    @SuppressWarnings("unchecked")
                    CompletableFuture<RatingResult> future = (CompletableFuture<RatingResult>) pair.second;
                    RatingResult res;
                    try {
                        // Each wait is capped at 5 seconds. Running out of time or any failure
                        // gives an "error" result with bucket 5, and the background task is not
                        // cancelled.
                        res = future.get(5, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Log.w(TAG, "Timeout or error verifying " + scored.item.getTitle() + ": " + e.getMessage());
                        res = new RatingResult(scored.item.getCleanImdb() != null ? scored.item.getCleanImdb() : "", null, 0, "error", 5);
                    }
                    ratingsMap.put(scored.item.getId(), res);
                    int bucket = res.bucket;
                    switch (FilterModeKt.bucketIndex(bucket)) {
                        case 0: stats.passed++; break;
                        case 1: stats.rejectedLowRating++; break;
                        case 2: stats.rejectedLowVotes++; break;
                        case 3: stats.rejectedUnrated++; break;
                        default: stats.unavailableExcluded++; break;
                    }
                }
            }
        }

        // The run counts as an outage when titles had to go to per-title fetches, the batch
        // returned nothing, there were no cache hits and nothing passed.
        if (!uncachedList.isEmpty() && fetchedCount == 0 && stats.cacheHits == 0 && stats.passed == 0) {
            stats.wasProviderOutage = true;
        }

        stats.latencyMs = System.currentTimeMillis() - startTime;
        lastStats = stats;

        Log.i(TAG, "IMDb Verification completed in " + stats.latencyMs + "ms: Evaluated=" + stats.totalEvaluated +
                ", CacheHits=" + stats.cacheHits +
                ", Passed=" + stats.passed +
                ", RejectedRating=" + stats.rejectedLowRating +
                ", RejectedVotes=" + stats.rejectedLowVotes +
                ", Unrated=" + stats.rejectedUnrated +
                ", Unavailable=" + stats.unavailableExcluded);

        // Merge and return candidates in their original order with verification data
        ArrayList<ScoredCandidate> result = new ArrayList<>();
        // Results are looked up by item id, so candidates sharing an id get the same verification.
        // A candidate with no entry is given bucket 5.
        for (ScoredCandidate scored : scoredCandidates) {
            RatingResult verification = ratingsMap.get(scored.item.getId());
            if (verification != null) {
                result.add(ScoredCandidate.copy(scored, null, verification.rating, verification.votes, verification.bucket, 16383));
            } else {
                result.add(ScoredCandidate.copy(scored, null, null, 0, 5, 65535)); // fallback bucket UNAVAILABLE
            }
        }
        return result;
    }
}
