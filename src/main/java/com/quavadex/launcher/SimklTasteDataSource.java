/*
 * Builds a signed-in user's SIMKL viewing history. It fetches the ratings and the movie, show and
 * anime item lists, merges them into one deduplicated WatchEntry list, and caches that list per
 * user in memory and in a JSON file. getRecords is the entry point. It serves the memory cache
 * while the remote activity time shows nothing new. Otherwise one caller per user, session
 * generation and force flag submits a FetchTask to fetchExecutor, and any concurrent callers wait
 * on the same future in inFlightFetches. loadHistory classifies the combined outcome and commits
 * only a complete fetch for the still-current account and generation; partial and failed fetches
 * fall back to loadCached.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the state below is shared by the whole process, and the abstract
 * modifier keeps the class from being instantiated directly.
 */
public abstract class SimklTasteDataSource {
    private static final String API_BASE = "https://api.simkl.com";
    private static final String TAG = "SimklTasteDataSource";
    /**
     * Used as both the connect and the read timeout of each request, so one request can block a
     * worker for more than 12 seconds, and a full sync makes four or five requests in sequence.
     */
    private static final int TIMEOUT_MS = 12_000;

    /**
     * Outcome codes for a history fetch. loadHistory stores them in lastFetchOutcome, and only the
     * two complete-success codes lead to a disk and memory cache write.
     */
    private static final int FETCH_OUTCOME_UNKNOWN = 0;
    private static final int FETCH_OUTCOME_SUCCESS_COMPLETE_WITH_RECORDS = 1;
    private static final int FETCH_OUTCOME_SUCCESS_COMPLETE_EMPTY = 2;
    private static final int FETCH_OUTCOME_SUCCESS_PARTIAL = 3;
    private static final int FETCH_OUTCOME_FAILED_NETWORK = 4;
    private static final int FETCH_OUTCOME_FAILED_HTTP = 5;
    private static final int FETCH_OUTCOME_FAILED_MALFORMED_OR_INCOMPLETE = 6;

    /**
     * Guards inFlightFetches and the reset in clearCache. cachedRecords and cachedUserId are
     * volatile and are written outside this lock, so readers take the pair without holding it.
     */
    public static final Object cacheLock = new Object();
    /**
     * Keys have the form "userId:gen=N:force=bool". For example, user u1 in session 3 without
     * force uses "u1:gen=3:force=false". A waiter receives the same future that the initiator
     * blocks on.
     */
    public static final java.util.LinkedHashMap<String, CompletableFuture<List<WatchEntry>>> inFlightFetches =
            new java.util.LinkedHashMap<>();
    public static final AtomicInteger requestGeneration = new AtomicInteger(1);

    // Dedicated, bounded background executor for network and parsing tasks
    public static final ThreadPoolExecutor fetchExecutor = new ThreadPoolExecutor(
            2,
            2,
            60L,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(4),
            new NamedThreadFactory(11)
    );

    /**
     * Valid only together with cachedUserId. Every reader checks that the user id matches before
     * trusting the list, so a previous account's records are never served.
     */
    public static volatile List<WatchEntry> cachedRecords = null;
    public static volatile String cachedUserId = null;
    /**
     * Holds the outcome of the last loadHistory that passed the account and generation check,
     * failures included. clearCache resets it to FETCH_OUTCOME_UNKNOWN.
     */
    public static volatile int lastFetchOutcome;

    /**
     * Forgets the in-flight futures, so the next callers start new fetches, while threads already
     * waiting keep their futures. The disk file and the last-sync preference are left in place, so
     * loadCached can still read the file.
     */
    public static void clearCache() {
        synchronized (cacheLock) {
            inFlightFetches.clear();
            cachedRecords = null;
            cachedUserId = null;
            lastFetchOutcome = FETCH_OUTCOME_UNKNOWN;
        }
    }

    /**
     * Blocks the calling thread. Even the memory-cache path can make a request through
     * needsRefresh, so this must run off the UI thread. The result is an empty list without a
     * token, the cached or fetched list otherwise, and cached data on any failure.
     */
    public static List<WatchEntry> getRecords(
            Context context,
            SharedPreferences prefs,
            boolean forceRefresh
    ) {
        String accessToken = SimklAuth.getAccessToken(prefs);
        if (accessToken == null) return java.util.Collections.emptyList();
        String clientId = SimklAuth.getClientId(prefs);
        String userId = SimklAuth.getAccountName(prefs);

        // Super fast in-memory cache bypass
        if (!forceRefresh) {
            List<WatchEntry> inMemory = cachedRecords;
            // The memory list is only reused for the same account name. A zero last-sync time
            // makes needsRefresh return true without any request.
            if (inMemory != null && Objects.equals(cachedUserId, userId)) {
                long lastSyncMs = prefs.getLong("simkl_taste_last_sync_" + userId, 0L);
                if (!needsRefresh(prefs, lastSyncMs)) {
                    return inMemory;
                }
            }
        }

        // The session generation is captured once. It goes into the key and into FetchTask, so
        // work started before a logout or re-login is neither shared with nor applied to the new
        // session.
        long gen = SimklAuth.sessionId.get();
        String cacheKey = userId + ":gen=" + gen + ":force=" + forceRefresh;
        FutureHolder holder = new FutureHolder();
        boolean isInitiator = false;

        // The lookup and the insert happen under one lock, so exactly one caller per key becomes
        // the initiator and everyone else joins its future.
        synchronized (cacheLock) {
            CompletableFuture<List<WatchEntry>> existing = inFlightFetches.get(cacheKey);
            // A plain request may join a forced fetch of the same generation because that result
            // is at least as fresh. A forced request never joins a plain one, so it always gets
            // its own network fetch unless another forced fetch is already running.
            if (existing == null && !forceRefresh) {
                existing = inFlightFetches.get(userId + ":gen=" + gen + ":force=true");
            }
            if (existing != null) {
                holder.value = existing;
            } else {
                CompletableFuture<List<WatchEntry>> newFuture = new CompletableFuture<>();
                inFlightFetches.put(cacheKey, newFuture);
                holder.value = newFuture;
                isInitiator = true;
            }
        }

        // A waiter never touches the network itself. If the shared future fails or the wait is
        // interrupted, it restores the interrupt flag where needed and returns whatever loadCached
        // finds.
        if (!isInitiator) {
            try {
                return (List<WatchEntry>) ((CompletableFuture<?>) holder.value).get();
            } catch (ExecutionException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                Log.w(TAG, "In-flight SIMKL fetch failed for waiter: " + cause.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return loadCached(context, userId);
        }

        // Initiator runs the fetch on the bounded executor and waits for its result
        try {
            // FetchTask receives the holder and the cache key, and the initiator then blocks on
            // the same future that the waiters use.
            fetchExecutor.execute(new FetchTask(context, prefs, userId, gen, accessToken, clientId, forceRefresh, holder, cacheKey));
            return (List<WatchEntry>) ((CompletableFuture<?>) holder.value).get();
        } catch (RejectedExecutionException e) {
            Log.w(TAG, "SIMKL task rejected due to executor queue saturation: " + cacheKey);
            // The entry is removed only if it still maps to this caller's future, because
            // clearCache or a later initiator may have replaced it in the meantime.
            synchronized (cacheLock) {
                CompletableFuture<?> current = inFlightFetches.get(cacheKey);
                if (current == holder.value) {
                    inFlightFetches.remove(cacheKey);
                }
            }
            ((CompletableFuture<?>) holder.value).completeExceptionally(e);
            return loadCached(context, userId);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            Log.w(TAG, "In-flight SIMKL fetch failed for initiator: " + cause.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Reached after an ExecutionException or an interrupt in the initiator, with the same
        // cache fallback that waiters use.
        return loadCached(context, userId);
    }

    /**
     * Checks the disk cache first, then makes four requests in sequence: ratings and then the
     * movies, shows and anime lists. It classifies the combined outcome, merges only complete
     * results, and commits under SimklAuth.lock. A stale account or generation yields an empty
     * list.
     */
    public static List<WatchEntry> loadHistory(
            Context context,
            SharedPreferences prefs,
            String userId,
            long gen,
            String accessToken,
            String clientId,
            boolean forceRefresh
    ) {
        File file = getCacheFile(context, userId);

        // A file holding an empty array reads back as an empty list and counts as a miss, so an
        // account with zero records is refetched on every call.
        if (!forceRefresh && file.exists()) {
            List<WatchEntry> cached = readRecords(file);
            if (!cached.isEmpty()) {
                long lastSyncMs = prefs.getLong("simkl_taste_last_sync_" + userId, 0L);
                if (!needsRefresh(prefs, lastSyncMs)) {
                    // Memory is filled only if the account and generation still match under the
                    // same lock that step 4 uses. The cached list is returned to this caller
                    // either way.
                    synchronized (SimklAuth.lock) {
                        String activeAccount = SimklAuth.getAccountName(prefs);
                        if (activeAccount.equals(userId) && SimklAuth.sessionId.get() == gen) {
                            cachedRecords = cached;
                            cachedUserId = userId;
                        }
                    }
                    return cached;
                }
            }
        }

        Log.i(TAG, "Fetching full viewing history from SIMKL (forceRefresh=" + forceRefresh + ")...");

        // 1. Fetch ratings
        FetchResult ratingsResult = fetchJson(API_BASE + "/sync/ratings", accessToken, clientId);
        ResourceBase ratingsOutcome;
        if (ratingsResult instanceof NetworkFailure2) {
            ratingsOutcome = new NetworkResult(((NetworkFailure2) ratingsResult).message);
        } else if (ratingsResult instanceof HttpError) {
            ratingsOutcome = new HttpResult(((HttpError) ratingsResult).code);
        } else if (ratingsResult instanceof FetchSuccess2) {
            try {
                // Any JSON exception turns the whole ratings result into NullOutput. A missing
                // movies, shows or anime array is fine, because parseRatings returns on null.
                JSONObject root = new JSONObject(((FetchSuccess2) ratingsResult).body);
                ArrayList<WatchEntry> ratingHistory = new ArrayList<>();

                JSONArray movies = root.optJSONArray("movies");
                parseRatings(movies, MediaType.MOVIE, ratingHistory);

                JSONArray shows = root.optJSONArray("shows");
                parseRatings(shows, MediaType.SHOW, ratingHistory);

                JSONArray anime = root.optJSONArray("anime");
                // Anime ratings are stored as MediaType.SHOW, so anime and TV share one content
                // type in merge keys.
                parseRatings(anime, MediaType.SHOW, ratingHistory);

                ratingsOutcome = new RecordsSuccess(ratingHistory);
            } catch (Exception e) {
                android.util.Log.w(TAG, "Malformed ratings JSON: " + e.getMessage());
                ratingsOutcome = NullOutput.INSTANCE;
            }
        } else {
            Unreachable.unreachable();
            return null;
        }

        // 2. Fetch the full item lists of each category
        ResourceBase watchedResult = fetchCategory(accessToken, clientId, "movies", MediaType.MOVIE);
        ResourceBase completedTvResult = fetchCategory(accessToken, clientId, "shows", MediaType.SHOW);
        ResourceBase completedAnimeResult = fetchCategory(accessToken, clientId, "anime", MediaType.SHOW);
        List<ResourceBase> missingFetches = CollectionsKt.listOf(
                ratingsOutcome,
                watchedResult,
                completedTvResult,
                completedAnimeResult
        );

        // Complete only when every request succeeded; otherwise classify the failure
        boolean allSucceeded = missingFetches.stream().allMatch(it -> it instanceof RecordsSuccess);
        boolean allNetworkFailed = missingFetches.stream().allMatch(it -> it instanceof NetworkResult);
        boolean anyNullOutput = missingFetches.stream().anyMatch(it -> it instanceof NullOutput);
        boolean anySuccess = missingFetches.stream().anyMatch(it -> it instanceof RecordsSuccess);
        boolean anyHttpFailed = missingFetches.stream().anyMatch(it -> it instanceof HttpResult);

        int capturedOutcome;
        if (allSucceeded) {
            int totalRecords = 0;
            for (ResourceBase it : missingFetches) {
                if (it instanceof RecordsSuccess) {
                    totalRecords += ((RecordsSuccess) it).records.size();
                }
            }
            // Four successful but empty responses give SUCCESS_COMPLETE_EMPTY, which is still
            // committed as a valid sync.
            capturedOutcome = totalRecords > 0
                    ? FETCH_OUTCOME_SUCCESS_COMPLETE_WITH_RECORDS
                    : FETCH_OUTCOME_SUCCESS_COMPLETE_EMPTY;
        } else if (allNetworkFailed) {
            capturedOutcome = FETCH_OUTCOME_FAILED_NETWORK;
        } else if (anyNullOutput) {
            capturedOutcome = FETCH_OUTCOME_FAILED_MALFORMED_OR_INCOMPLETE;
        } else if (anySuccess) {
            capturedOutcome = FETCH_OUTCOME_SUCCESS_PARTIAL;
        } else if (anyHttpFailed) {
            capturedOutcome = FETCH_OUTCOME_FAILED_HTTP;
        } else {
            capturedOutcome = FETCH_OUTCOME_FAILED_NETWORK;
        }

        // 3. Merge the results only for a complete fetch
        LinkedHashMap<String, WatchEntry> map = new LinkedHashMap<>();

        if (capturedOutcome == FETCH_OUTCOME_SUCCESS_COMPLETE_WITH_RECORDS
                || capturedOutcome == FETCH_OUTCOME_SUCCESS_COMPLETE_EMPTY) {

            RecordsSuccess ratingsSuccess = (ratingsOutcome instanceof RecordsSuccess) ? (RecordsSuccess) ratingsOutcome : null;
            if (ratingsSuccess != null) for (WatchEntry entry : ratingsSuccess.records) mergeRecord(map, entry);

            RecordsSuccess watchedSuccess = (watchedResult instanceof RecordsSuccess) ? (RecordsSuccess) watchedResult : null;
            if (watchedSuccess != null) for (WatchEntry entry : watchedSuccess.records) mergeRecord(map, entry);

            RecordsSuccess completedSuccess = (completedTvResult instanceof RecordsSuccess) ? (RecordsSuccess) completedTvResult : null;
            if (completedSuccess != null) for (WatchEntry entry : completedSuccess.records) mergeRecord(map, entry);

            RecordsSuccess completedAnimeSuccess = (completedAnimeResult instanceof RecordsSuccess) ? (RecordsSuccess) completedAnimeResult : null;
            if (completedAnimeSuccess != null) for (WatchEntry entry : completedAnimeSuccess.records) mergeRecord(map, entry);
        }

        // For partial or failed outcomes the map stays empty and this list is replaced by
        // loadCached below.
        List<WatchEntry> records = CollectionsKt.toList(map.values());

        // 4. Apply the result only if the active account and session generation are unchanged
        synchronized (SimklAuth.lock) {
            String activeAccount = SimklAuth.getAccountName(prefs);
            long currentGen = SimklAuth.sessionId.get();
            // A different account or a newer session generation means the user changed while the
            // requests ran. The result is dropped without touching lastFetchOutcome, the file or
            // the memory cache.
            if (!activeAccount.equals(userId) || currentGen != gen) {
                Log.w(TAG, "Discarding stale history result for " + userId + " (gen " + gen + " vs " + currentGen + ", active: " + activeAccount + ")");
                return java.util.Collections.emptyList();
            }

            lastFetchOutcome = capturedOutcome;

            switch (capturedOutcome) {
                case FETCH_OUTCOME_SUCCESS_COMPLETE_WITH_RECORDS:
                    // saveRecords logs and swallows its own errors, so the last-sync time and the
                    // memory cache are updated even if the disk write fails.
                    saveRecords(file, records);
                    prefs.edit().putLong("simkl_taste_last_sync_" + userId, System.currentTimeMillis()).apply();
                    cachedRecords = records;
                    cachedUserId = userId;
                    Log.i(TAG, "Successfully synced " + records.size() + " SIMKL viewing records for user " + userId);
                    break;
                case FETCH_OUTCOME_SUCCESS_COMPLETE_EMPTY:
                    // The stored file then holds an empty JSON array, which later cache reads
                    // treat as a miss.
                    records = java.util.Collections.emptyList();
                    saveRecords(file, records);
                    prefs.edit().putLong("simkl_taste_last_sync_" + userId, System.currentTimeMillis()).apply();
                    cachedRecords = records;
                    cachedUserId = userId;
                    Log.i(TAG, "Confirmed valid 0 SIMKL viewing records for user " + userId);
                    break;
                // Nothing is written and the last-sync time stays unchanged, so freshness is still
                // judged against the previous complete sync.
                case FETCH_OUTCOME_SUCCESS_PARTIAL:
                case FETCH_OUTCOME_FAILED_NETWORK:
                case FETCH_OUTCOME_FAILED_HTTP:
                case FETCH_OUTCOME_FAILED_MALFORMED_OR_INCOMPLETE:
                    String outcomeName;
                    switch (capturedOutcome) {
                        case FETCH_OUTCOME_SUCCESS_COMPLETE_WITH_RECORDS:
                            outcomeName = "SUCCESS_COMPLETE_WITH_RECORDS";
                            break;
                        case FETCH_OUTCOME_SUCCESS_COMPLETE_EMPTY:
                            outcomeName = "SUCCESS_COMPLETE_EMPTY";
                            break;
                        case FETCH_OUTCOME_SUCCESS_PARTIAL:
                            outcomeName = "SUCCESS_PARTIAL";
                            break;
                        case FETCH_OUTCOME_FAILED_NETWORK:
                            outcomeName = "FAILED_NETWORK";
                            break;
                        case FETCH_OUTCOME_FAILED_HTTP:
                            outcomeName = "FAILED_HTTP";
                            break;
                        case FETCH_OUTCOME_FAILED_MALFORMED_OR_INCOMPLETE:
                            outcomeName = "FAILED_MALFORMED_OR_INCOMPLETE";
                            break;
                        default:
                            outcomeName = "null";
                            break;
                    }
                    Log.w(TAG, "SIMKL fetch outcome: " + outcomeName + ". Preserving valid previous cache.");
                    records = loadCached(context, userId);
                    break;
                default:
                    throw new IllegalOutcomeException();
            }
        }

        return records;
    }

    /**
     * The key uses the IMDb id, else "tmdb_" plus the type and the TMDB id, else the type, title
     * and year joined by underscores. For example, a movie with TMDB 550 and no IMDb id keys as
     * "tmdb_" + MOVIE + "_550". A missing year becomes the text "null" in the key.
     */
    public static final void mergeRecord(LinkedHashMap<String, WatchEntry> map, WatchEntry pb) {
        String key = pb.imdbId;
        int status = pb.status;
        MediaType contentType = pb.contentType;
        if (key == null) {
            Integer tmdbId = pb.tmdbId;
            key = tmdbId != null ? ("tmdb_" + contentType + "_" + tmdbId) : null;
            if (key == null) {
                String title = pb.title;
                Integer year = pb.year;
                key = contentType + "_" + title + "_" + year;
            }
        }

        WatchEntry existing = map.get(key);
        if (existing == null) {
            map.put(key, pb);
        } else {
            // A rating on the incoming entry replaces the stored one, and an unrated incoming
            // entry keeps the stored rating.
            Integer mergedRating = pb.personalRating != null ? pb.personalRating : existing.personalRating;
            // Completed status (1) wins when the existing entry is completed or the current rated entry is completed
            int mergedStatus = (pb.personalRating != null && status == 1) || existing.status == 1 ? 1 : status;

            // The later of the two times wins, with null read as 0. A result of 0 is stored back
            // as null.
            long newLastWatched = Math.max(pb.lastWatchedAt != null ? pb.lastWatchedAt : 0L, existing.lastWatchedAt != null ? existing.lastWatchedAt : 0L);
            Long mergedLastWatched = newLastWatched > 0L ? newLastWatched : null;

            long newRatedAt = Math.max(pb.ratedAt != null ? pb.ratedAt : 0L, existing.ratedAt != null ? existing.ratedAt : 0L);
            Long mergedRatedAt = newRatedAt > 0L ? newRatedAt : null;

            // Takes the union of genres with the existing order first, dropping exact duplicates.
            List<String> mergedGenres = CollectionsKt.toList(new java.util.LinkedHashSet<>(
                    CollectionsKt.plus(existing.genres, pb.genres)
            ));

            // Replacing an existing key keeps the key's original position in the LinkedHashMap.
            map.put(key, WatchEntry.copy(existing, null, null, mergedGenres, mergedRating, mergedStatus, mergedLastWatched, mergedRatedAt, 8447));
        }
    }

    /**
     * Returns one of three results. HttpError carries any non-2xx code, with the error body closed
     * unread. FetchSuccess2 carries the UTF-8 body. NetworkFailure2 covers every thrown exception,
     * including timeouts. The connection is disconnected on all paths.
     */
    public static FetchResult fetchJson(String urlStr, String token, String clientId) {
        HttpURLConnection conn = null;
        try {
            URLConnection connection = new URL(urlStr).openConnection();
            conn = (HttpURLConnection) connection;
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            conn.setRequestProperty("Authorization", "Bearer " + token);
            // The API-key header is sent only when a client id is set; the bearer token is always
            // sent.
            if (!StringUtils.isBlank(clientId)) {
                conn.setRequestProperty("simkl-api-key", clientId);
            }

            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                InputStream err = conn.getErrorStream();
                if (err != null) err.close();
                return new HttpError(code);
            }

            InputStream is = conn.getInputStream();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, kotlin.text.Charsets.UTF_8), 8192)) {
                String body = StreamUtils.readText(reader);
                return new FetchSuccess2(body);
            }
        } catch (Exception e) {
            return new NetworkFailure2(e.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Fetches /sync/all-items/<key> with full details and maps each item to a WatchEntry of the
     * given type. The array is read from root[key], falling back to root["anime"]. If neither is
     * present, the result is NullOutput, which marks the whole sync malformed.
     */
    public static ResourceBase fetchCategory(String accessToken, String clientId, String key, MediaType desiredContentType) {
        FetchResult result = fetchJson(API_BASE + "/sync/all-items/" + key + "?extended=full", accessToken, clientId);
        if (result instanceof FetchSuccess2) {
            try {
                JSONObject root = new JSONObject(((FetchSuccess2) result).body);
                JSONArray contentArray = root.optJSONArray(key);
                if (contentArray == null) contentArray = root.optJSONArray("anime");
                if (contentArray == null) return NullOutput.INSTANCE;

                ArrayList<WatchEntry> records = new ArrayList<>();
                for (int i = 0; i < contentArray.length(); i++) {
                    JSONObject item = contentArray.optJSONObject(i);
                    if (item == null) continue;

                    String statusStr = item.optString("status", "").toLowerCase(java.util.Locale.ROOT);
                    int mappedStatus;
                    switch (statusStr) {
                        case "completed": mappedStatus = 1; break;
                        case "watching": mappedStatus = 2; break;
                        case "plantowatch": mappedStatus = 3; break;
                        case "hold": mappedStatus = 4; break;
                        case "dropped": mappedStatus = 5; break;
                        // A missing or unknown status maps to 1, the same value as completed.
                        default: mappedStatus = 1; break;
                    }

                    int rating = item.optInt("user_rating", 0);
                    // Only ratings from 1 to 10 are kept. The default 0 and out-of-range values
                    // become null.
                    Integer userRating = (rating >= 1 && rating < 11) ? rating : null;

                    String lastWatchedStr = item.optString("last_watched_at", "");
                    Long lastWatchedMs = parseDate(lastWatchedStr);

                    // Show and anime lists look under "show" and movies under "movie", each
                    // falling back to "anime". Items with no payload object or a blank title are
                    // skipped.
                    JSONObject payload = item.optJSONObject(desiredContentType == MediaType.MOVIE ? "movie" : "show");
                    if (payload == null) {
                        payload = item.optJSONObject("anime");
                        if (payload == null) continue;
                    }

                    String title = StringUtils.trim(payload.optString("title", "")).toString();
                    if (title.length() == 0) continue;

                    int yearRaw = payload.optInt("year");
                    Integer year = yearRaw > 0 ? yearRaw : null;

                    JSONObject ids = payload.optJSONObject("ids");
                    Integer simklId = null;
                    Integer tmdbId = null;
                    String imdbId = null;

                    if (ids != null) {
                        int simklRaw = ids.optInt("simkl");
                        simklId = simklRaw > 0 ? simklRaw : null;

                        // optInt yields 0 when the id is absent or not numeric, and the string
                        // path then retries the parse. Values of zero or below end as null.
                        tmdbId = ids.optInt("tmdb");
                        if (tmdbId > 0 == false) {
                            String tmdbStr = ids.optString("tmdb");
                            tmdbId = tmdbStr != null ? IntParser.parseOrNull(tmdbStr) : null;
                            if (tmdbId != null) {
                                if (tmdbId <= 0) tmdbId = null;
                            }
                        }

                        String imdbStr = ids.optString("imdb");
                        // An IMDb id is kept only when it starts with "tt", so other values fall
                        // back to the TMDB or title key in mergeRecord.
                        imdbId = imdbStr != null && StringExt.startsWith(imdbStr, "tt", false) ? imdbStr : null;
                    }

                    List<String> genres = parseGenres(payload.optJSONArray("genres"));

                    String countryOcd = payload.optString("country");
                    // Blank country and language strings are stored as null.
                    String countryOcdStr = !StringUtils.isBlank(countryOcd) ? countryOcd : null;

                    String langOcd = payload.optString("language");
                    String langOcdStr = !StringUtils.isBlank(langOcd) ? langOcd : null;

                    records.add(new WatchEntry(
                            simklId, tmdbId, imdbId, title, year, desiredContentType, langOcdStr, countryOcdStr, genres,
                            userRating, mappedStatus, lastWatchedMs, null, 12288
                    ));
                }
                return new RecordsSuccess(records);
            } catch (Exception e) {
                Log.w(TAG, "Malformed " + key + " JSON: " + e.getMessage());
                return NullOutput.INSTANCE;
            }
        } else if (result instanceof HttpError) {
            return new HttpResult(((HttpError) result).code);
        } else if (result instanceof NetworkFailure2) {
            return new NetworkResult(((NetworkFailure2) result).message);
        }
        Unreachable.unreachable();
        return null;
    }

    /**
     * Does not check freshness. It returns the memory list for the same user if that list is
     * non-empty, otherwise a non-empty disk file, which it also loads into memory, and otherwise
     * an empty list.
     */
    public static List<WatchEntry> loadCached(
            Context context,
            String userId
    ) {
        List<WatchEntry> inMemory = cachedRecords;
        if (inMemory != null && Objects.equals(cachedUserId, userId) && !inMemory.isEmpty()) {
            return inMemory;
        }

        File file = getCacheFile(context, userId);
        if (file.exists()) {
            List<WatchEntry> cached = readRecords(file);
            if (!cached.isEmpty()) {
                cachedRecords = cached;
                cachedUserId = userId;
                return cached;
            }
        }
        return java.util.Collections.emptyList();
    }

    // Writes to a temporary file first and falls back to a direct write if the rename fails
    public static void saveRecords(File file, List<WatchEntry> records) {
        try {
            JSONArray outArray = new JSONArray();
            for (WatchEntry pb : records) {
                outArray.put(pb.toJson());
            }
            File tempFile = new File(file.getParentFile(), file.getName() + ".tmp");
            String payload = outArray.toString();
            FileUtils.writeText(tempFile, payload);
            if (!tempFile.renameTo(file)) {
                FileUtils.writeText(file, outArray.toString());
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
            }
        } catch (Exception e) {
            android.util.Log.w(TAG, "Failed saving viewing records to disk: " + e.getMessage());
        }
    }

    /**
     * Any failure, such as a missing file, invalid JSON or an entry WatchEntryJson rejects, yields
     * an empty list, so a corrupt file is handled like an empty one. Array elements that are not
     * objects are skipped.
     */
    public static List<WatchEntry> readRecords(File file) {
        try {
            String text = FileUtils.readText(file, kotlin.text.Charsets.UTF_8);
            JSONArray arr = new JSONArray(text);
            ArrayList<WatchEntry> result = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) result.add(WatchEntryJson.fromJson(obj));
            }
            return result;
        } catch (Exception e) {
            return java.util.Collections.emptyList();
        }
    }

    public static File getCacheFile(Context context, String userId) {
        // Every character outside letters, digits and underscore becomes "_". For example, "a.b@c"
        // maps to "taste/simkl_records_a_b_c.json" under the files directory.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9_]");
        String safeUserId = pattern.matcher(userId).replaceAll("_");
        File dir = new File(context.getFilesDir(), "taste");
        // The result of mkdirs is ignored, and a write into a missing directory ends in
        // saveRecords' catch.
        dir.mkdirs();
        return new File(dir, LauncherUtils2.concatThreeWithBuilder("simkl_records_", safeUserId, ".json"));
    }

    /**
     * Returns true, meaning fetch again, when the last sync time is 0, when the activities request
     * fails, or when the "all" time is blank, unparsable or later than the last sync. For example,
     * last sync 1000 and remote 2000 gives true. Without a token it returns false.
     */
    public static boolean needsRefresh(SharedPreferences prefs, long lastSyncMs) {
        if (lastSyncMs <= 0L) return true;

        String token = SimklAuth.getAccessToken(prefs);
        if (token == null) return false;

        String clientId = SimklAuth.getClientId(prefs);

        FetchResult activitiesResult = fetchJson(API_BASE + "/sync/activities", token, clientId);

        if (activitiesResult instanceof FetchSuccess2) {
            try {
                JSONObject root = new JSONObject(((FetchSuccess2) activitiesResult).body);
                String allDate = root.optString("all", "");
                if (StringUtils.isBlank(allDate)) return true;
                Long remoteLastActivityMs = parseDate(allDate);
                return remoteLastActivityMs == null || remoteLastActivityMs > lastSyncMs;
            } catch (Exception ignored) {
                return true;
            }
        }

        return true;
    }

    /**
     * Tries the full UTC timestamp pattern first, then a plain date at UTC midnight. Blank strings
     * and the literal "null" give null. A fresh formatter per call is used because
     * SimpleDateFormat is not thread-safe and this runs on the executor threads.
     */
    public static Long parseDate(String dateStr) {
        if (dateStr == null || StringUtils.isBlank(dateStr) || dateStr.equals("null")) return null;
        try {
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = utcFormat.parse(dateStr);
            return d != null ? d.getTime() : null;
        } catch (Exception e) {
            // Input with fractional seconds fails the first pattern and reaches this one, which
            // reads only the leading date and gives that day's UTC midnight.
            try {
                SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                localFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d2 = localFormat.parse(dateStr);
                return d2 != null ? d2.getTime() : null;
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    /**
     * Appends only items with a rating from 1 to 10 and a non-blank title. The payload is taken
     * from movie, show or anime in that order, but the stored type always comes from
     * desiredContentType. Each entry gets status 1, and its rated_at time is passed for both time
     * fields.
     */
    public static void parseRatings(JSONArray arr, MediaType desiredContentType, ArrayList<WatchEntry> out) {
        if (arr == null) return;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item == null) continue;

            int rawRating = item.optInt("rating", 0);
            Integer rating = rawRating >= 1 && rawRating < 11 ? rawRating : null;
            if (rating == null) continue;

            String ratedAtStr = item.optString("rated_at", "");
            Long ratedAtMs = parseDate(ratedAtStr);

            JSONObject payload = item.optJSONObject("movie");
            if (payload == null) {
                payload = item.optJSONObject("show");
                if (payload == null) {
                    payload = item.optJSONObject("anime");
                    if (payload == null) continue;
                }
            }

            String title = StringUtils.trim(payload.optString("title", "")).toString();
            if (title.length() == 0) continue;

            int yearRaw = payload.optInt("year");
            Integer year = yearRaw > 0 ? yearRaw : null;

            JSONObject ids = payload.optJSONObject("ids");
            Integer simklId = null;
            Integer tmdbId = null;
            String imdbId = null;

            if (ids != null) {
                int simklRaw = ids.optInt("simkl");
                simklId = simklRaw > 0 ? simklRaw : null;

                tmdbId = ids.optInt("tmdb");
                if (tmdbId > 0 == false) {
                    String tmdbStr = ids.optString("tmdb");
                    tmdbId = tmdbStr != null ? IntParser.parseOrNull(tmdbStr) : null;
                    if (tmdbId != null) {
                        if (tmdbId <= 0) tmdbId = null;
                    }
                }

                String imdbStr = ids.optString("imdb");
                imdbId = imdbStr != null && StringExt.startsWith(imdbStr, "tt", false) ? imdbStr : null;
            }

            List<String> genres = parseGenres(payload.optJSONArray("genres"));

            out.add(new WatchEntry(
                    simklId, tmdbId, imdbId, title, year, desiredContentType, null, null, genres,
                    rating, 1, ratedAtMs, ratedAtMs, 8384
            ));
        }
    }

    /**
     * Skips blank entries and trims the rest. A null array gives an empty list, and non-string
     * elements are taken as their string form.
     */
    public static List<String> parseGenres(JSONArray arr) {
        if (arr == null) return java.util.Collections.emptyList();
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            String g = arr.optString(i, "");
            if (!StringUtils.isBlank(g)) {
                result.add(StringUtils.trim(g).toString());
            }
        }
        return result;
    }

}
