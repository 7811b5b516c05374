/*
 * Connects one account to the SIMKL web API. It handles login through the device-code flow or the
 * older PIN flow, adds and removes titles, and downloads the account's item lists to build a
 * WatchedData set of watched IMDb ids, TMDB ids and normalized titles. The token, account name and
 * client id live in SharedPreferences. The watched set is held in static fields guarded by `lock`,
 * with cacheState tracking its progress, and is also saved as JSON in the same preferences. A
 * sessionId counter changes when the account changes, so a fetch that started under the old
 * account can detect this and drop its result. Login runs requestDeviceCode, then pollDeviceToken
 * repeatedly until TokenSuccess, then saveAccount; fetchWatchedData or loadWatchedDataAsync later
 * fill the cache.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and static helpers, plus two instance methods reached through
 * `instance`; every shared mutable field below is read or changed under `lock` except the volatile
 * cache fields.
 */
public final class SimklAuth {
    /**
     * Preference key for the watched set serialized as one JSON string; saveWatchedCache writes it
     * and loadWatchedCache reads it back with the same field names.
     */
    private static final String KEY_WATCHED = "simkl_watched_cache";
    private static final String KEY_ACCESS_TOKEN = "simkl_access_token";
    private static final String KEY_ACCOUNT_NAME = "simkl_account_name";

    // 1 = empty, 2 = loading, 3 = loaded, 4 = failed
    public static volatile int cacheState = 1;
    /**
     * The in-memory watched set. getWatchedDataBlocking returns it only while cacheState is 3, so
     * a non-null value in any other state is ignored; saveWatchedCache sets it and clearState
     * nulls it.
     */
    public static volatile WatchedData watchedCache;
    /**
     * The one future shared by concurrent loadWatchedDataAsync callers while a load runs, so a
     * second caller joins the running load instead of starting another; set under `lock`, nulled
     * by clearState or when the executor rejects the task.
     */
    public static CompletableFuture<WatchedData> pendingLoad;
    /**
     * Shared receiver for the instance methods fetchWatchedData and getWatchedDataBlocking.
     */
    public static final SimklAuth instance = new SimklAuth();
    /**
     * Raw-typed map; within this class it is only emptied, by clearState.
     */
    public static final LinkedHashMap requestCache = new LinkedHashMap<>();
    /**
     * Running watched-data downloads keyed by "accountName_sessionId", for example "SIMKL User_3",
     * so fetchWatchedData calls for the same account and session wait on one download instead of
     * each hitting the network.
     */
    public static final LinkedHashMap<String, CompletableFuture<WatchedData>> inFlightFetches = new LinkedHashMap<>();
    public static final AtomicInteger requestCounter = new AtomicInteger(1);
    /**
     * Built on first use from an ExecutorSupplier; loadWatchedDataAsync casts the value to
     * ExecutorService and submits its load task to it.
     */
    public static final LazyValue executorProvider = new LazyValue(new ExecutorSupplier(8));
    /**
     * Monitor for cacheState changes, pendingLoad, inFlightFetches, account saves and cache saves.
     * Java monitors are reentrant, so the nested synchronized blocks on it in this class do not
     * deadlock.
     */
    public static final Object lock = new Object();
    /**
     * Incremented by saveAccount whenever the token or account name changes. fetchWatchedData and
     * the async load task capture it at start, so a result computed for an older value can be
     * recognised and rejected.
     */
    public static final AtomicLong sessionId = new AtomicLong(1L);

    /**
     * Sends one item to SIMKL's plan-to-watch list and returns a SIMKL id: the one in the reply
     * when positive, else the item's own id, else 1. Returns null when there is no token or the
     * POST fails. The body looks like
     * {"shows":[{"title":..,"year":..,"to":"plantowatch","ids":{"imdb":..,"tmdb":..,"simkl":..}}]}.
     * JSONException can only come from building that body.
     */
    public static Integer addToWatchlist(SharedPreferences prefs, CatalogItem item) throws JSONException {
        String token = getAccessToken(prefs);
        if (token == null) {
            return null;
        }
        String clientKey = getClientId(prefs);
        // Every type other than MOVIE, anime included, is sent under "shows".
        boolean isMovies = item.getType() == MediaType.MOVIE;
        String arrayKey = isMovies ? "movies" : "shows";
        JSONObject obj = new JSONObject();
        if (!StringUtils.isNullOrBlank(item.getTitle())) {
            obj.put("title", item.getTitle());
        }
        // Year is sent only when positive, so null and 0 are omitted instead of sent as a bad
        // value.
        if (item.getYear() != null && item.getYear().intValue() > 0) {
            obj.put("year", item.getYear().intValue());
        }
        obj.put("to", "plantowatch");
        JSONObject idsObj = new JSONObject();
        String imdb = item.getCleanImdb();
        if (imdb != null) {
            idsObj.put("imdb", imdb);
        }
        // Uses the TMDB id matching the media type first, then the item's effective id; only
        // positive values are sent.
        Integer tmdb = isMovies ? item.getTmdbMovieId() : item.getTmdbTvId();
        if (tmdb == null) {
            tmdb = item.getEffectiveTmdbId();
        }
        if (tmdb != null && tmdb.intValue() > 0) {
            idsObj.put("tmdb", tmdb.intValue());
        }
        if (item.getSimklId() != null && item.getSimklId().intValue() > 0) {
            idsObj.put("simkl", item.getSimklId().intValue());
        }
        obj.put("ids", idsObj);
        JSONObject body = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(obj);
        body.put(arrayKey, array);
        // httpPost adds the client id to the URL and returns "{}" for a 2xx reply with no body, so
        // a non-null resp already means the add was accepted.
        String resp = httpPost("https://api.simkl.com/sync/add-to-list", token, clientKey, body.toString());
        if (resp == null) {
            return null;
        }
        try {
            // The reply may nest results under "added" or place them at the root, and anime may
            // come back under "anime". The lookup therefore tries added[arrayKey], then
            // added.anime, then root[arrayKey], and reads ids.simkl of the first entry. A parse
            // error is swallowed, because the request itself already succeeded.
            JSONObject root = new JSONObject(resp);
            JSONObject added = root.optJSONObject("added");
            if (added == null) {
                added = root;
            }
            JSONArray arr = added.optJSONArray(arrayKey);
            if (arr == null) {
                arr = added.optJSONArray("anime");
                if (arr == null) {
                    arr = root.optJSONArray(arrayKey);
                }
            }
            if (arr != null && arr.length() > 0) {
                JSONObject insertedIds = arr.getJSONObject(0).optJSONObject("ids");
                int retSimklId = insertedIds != null ? insertedIds.optInt("simkl", 0) : 0;
                if (retSimklId > 0) {
                    return retSimklId;
                }
            }
        } catch (Exception e) {
        }
        // 1 marks success when no SIMKL id is known
        Integer simklId = item.getSimklId();
        // A non-null item id is returned as it is, without a positivity check; only a missing id
        // falls back to 1.
        return simklId != null ? simklId.intValue() : 1;
    }

    /**
     * Locked wrapper for clearState; saveAccount already holds `lock` and calls clearState
     * directly.
     */
    public static void reset() {
        synchronized (lock) {
            clearState();
        }
    }

    /**
     * Drops the in-memory watched set, the pending load, the in-flight fetch map, and caches kept
     * by the taste profile, ForYou catalog and scope registry. The persisted KEY_WATCHED JSON is
     * not removed here. Futures taken out of inFlightFetches are not cancelled, so a running owner
     * still completes its own future for whoever holds it.
     */
    public static void clearState() {
        watchedCache = null;
        cacheState = 1;
        pendingLoad = null;
        requestCache.clear();
        inFlightFetches.clear();
        TasteProfileRepository.clearCache();
        ForYouCatalog.clearCaches();
        ScopeRegistry.registry.clear();
        ScopeRegistry.loaded = false;
        ForYouCatalog.externalIdCache.clear();
    }

    /**
     * GET with a bearer token and 10-second connect and read timeouts. Returns the body only for
     * status 200; any other status, including other 2xx codes, and any exception give null. The
     * finally block disconnects in every case.
     */
    public static String httpGet(String urlStr, String token, String clientId) {
        HttpURLConnection conn = null;
        try {
            URLConnection uRLConnection = new URL(urlStr).openConnection();
            conn = (HttpURLConnection) uRLConnection;
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            // String.concat throws NullPointerException for a null token; the catch turns that
            // into a null result.
            conn.setRequestProperty("Authorization", "Bearer ".concat(token));
            if (!StringUtils.isNullOrBlank(clientId)) {
                conn.setRequestProperty("simkl-api-key", clientId);
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
            // Closing the reader also closes the connection's input stream.
            try (BufferedReader reader = new BufferedReader(inputStreamReader, 8192)) {
                return StreamUtils.readAll(reader);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Looks up the display name for a token from the users/settings endpoint, with 8-second
     * timeouts. Returns user.name when it is non-blank; a non-200 status, a missing user object, a
     * blank name or any exception give null.
     */
    public static String getUserName(String token, String clientId) {
        HttpURLConnection conn = null;
        try {
            URLConnection uRLConnection = new URL("https://api.simkl.com/users/settings").openConnection();
            conn = (HttpURLConnection) uRLConnection;
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            conn.setRequestProperty("Authorization", "Bearer ".concat(token));
            if (!StringUtils.isNullOrBlank(clientId)) {
                conn.setRequestProperty("simkl-api-key", clientId);
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
            String text;
            try (BufferedReader reader = new BufferedReader(inputStreamReader, 8192)) {
                text = StreamUtils.readAll(reader);
            }
            JSONObject userObj = new JSONObject(text).optJSONObject("user");
            String name = userObj != null ? userObj.optString("name", "") : null;
            if (name != null && !StringUtils.isNullOrBlank(name)) {
                return name;
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    /**
     * Appends to items each movie from raw that is not already watched and whose id is new to
     * seen. Because seen is supplied by the caller, repeated calls across several pages keep one
     * item per id. Watched items are rejected before seen.add, so they never reserve an id. Null
     * or blank raw does nothing.
     */
    public static final void collectMovies(WatchedData watched, HashSet seen, ArrayList items, String raw) {
        if (raw == null || StringUtils.isNullOrBlank(raw)) {
            return;
        }
        for (CatalogItem item : (List<CatalogItem>) parseWatchlist(raw, true)) {
            if (item.getType() == MediaType.MOVIE && !watched.isWatched(item) && seen.add(item.getId())) {
                items.add(item);
            }
        }
    }

    /**
     * A stored blank token counts as missing, so isConnected and every request path treat it the
     * same as no token.
     */
    public static String getAccessToken(SharedPreferences prefs) {
        String token = prefs.getString(SimklAuth.KEY_ACCESS_TOKEN, null);
        return (token == null || StringUtils.isNullOrBlank(token)) ? null : token;
    }

    /**
     * "SIMKL User" is both the read default and the name saveAccount stores for a blank name, so
     * name comparisons and fetch keys agree whether or not a name was ever saved.
     */
    public static String getAccountName(SharedPreferences prefs) {
        String name = prefs.getString(SimklAuth.KEY_ACCOUNT_NAME, "SIMKL User");
        return name == null ? "SIMKL User" : name;
    }

    /**
     * A user-entered client id wins once trimmed and non-blank; otherwise the built-in constant is
     * returned, also trimmed.
     */
    public static String getClientId(SharedPreferences prefs) {
        String custom = prefs.getString("simkl_custom_client_id", null);
        if (custom != null) {
            String trimmed = StringUtils.trim(custom).toString();
            if (trimmed != null && !StringUtils.isNullOrBlank(trimmed)) {
                return trimmed;
            }
        }
        return StringUtils.trim("YOUR_SIMKL_CLIENT_ID").toString();
    }

    /**
     * Returns a completed future when the cache is loaded (state 3 with a cache object). Otherwise
     * it returns the running pendingLoad, or marks the state loading (2) and starts one
     * LoadWatchedDataTask with the account name and session captured now. If the executor refuses
     * the task, the state becomes failed (4), the pending slot is freed so a later call can retry,
     * and the returned future fails with that exception.
     */
    public static CompletableFuture<WatchedData> loadWatchedDataAsync(SimklAuth auth, SharedPreferences prefs) {
        // Obtaining the executor before entering `lock` keeps its lazy creation outside the
        // critical section.
        Executor executor = (ExecutorService) executorProvider.getValue();
        CompletableFuture<WatchedData> future;
        synchronized (lock) {
            // A state of 3 with a null cache is treated as not loaded, so this path never hands
            // out a future holding null.
            if (cacheState != 3 || watchedCache == null) {
                CompletableFuture<WatchedData> pending = pendingLoad;
                if (pending != null) {
                    return pending;
                }
                cacheState = 2;
                String expectedAccountName = getAccountName(prefs);
                long startSessionId = sessionId.get();
                CompletableFuture<WatchedData> newFuture = new CompletableFuture<>();
                // Publishing the future before submitting the task means any caller arriving after
                // the lock is released joins this load.
                pendingLoad = newFuture;
                try {
                    executor.execute(new LoadWatchedDataTask(prefs, newFuture, expectedAccountName, startSessionId, 2));
                } catch (Exception e) {
                    synchronized (lock) {
                        cacheState = 4;
                        pendingLoad = null;
                    }
                    newFuture.completeExceptionally(e);
                }
                return newFuture;
            }
            future = CompletableFuture.completedFuture(watchedCache);
        }
        return future;
    }

    /**
     * True exactly when getAccessToken finds a non-blank stored token.
     */
    public static boolean isConnected(SharedPreferences prefs) {
        return getAccessToken(prefs) != null;
    }

    /**
     * Reads the persisted watched set and reports one of three outcomes.
     * DefaultTypefaceLoader.INSTANCE means nothing is stored, LoadedCache wraps the parsed data,
     * and LoadFailure wraps the parse exception. Missing arrays become empty sets and a missing
     * "time" becomes 0, so older or partial JSON still loads.
     */
    public static Object loadWatchedCache(SharedPreferences prefs) {
        String cacheStr = prefs.getString(SimklAuth.KEY_WATCHED, null);
        if (cacheStr == null) {
            return DefaultTypefaceLoader.INSTANCE;
        }
        try {
            JSONObject obj = new JSONObject(cacheStr);
            // The argument order matches the WatchedData built in fetchWatchedData: the four id
            // sets, then the title-with-year sets, then the title-only sets, then the timestamp.
            WatchedData data = new WatchedData(parseStringSet(obj, "movieImdb"), parseIntIds(obj, "movieTmdb"), parseStringSet(obj, "tvImdb"), parseIntIds(obj, "tvTmdb"), parseStringSet(obj, "movieTitles"), parseStringSet(obj, "tvTitles"), parseStringSet(obj, "movieTitlesOnly"), parseStringSet(obj, "tvTitlesOnly"), obj.optLong("time", 0L));
            return new LoadedCache(data);
        } catch (Exception e) {
            return new LoadFailure(e);
        }
    }

    /**
     * Reads an int array into a set and keeps only positive values. optInt yields 0 for entries it
     * cannot read as a number, so those are dropped too. Example: [5, "x", -2, 5] gives {5}. A
     * missing key gives an empty set.
     */
    public static final Set parseIntIds(JSONObject obj, String key) {
        JSONArray array = obj.optJSONArray(key);
        if (array == null) {
            return java.util.Collections.emptySet();
        }
        int length = array.length();
        Iterable range = MathUtils.intRange(0, length);
        // The size from collectionSizeOrDefault is only the initial capacity of the list.
        ArrayList values = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (it.hasNext()) {
            int index = ((kotlin.collections.IntIterator) it).nextInt();
            values.add(Integer.valueOf(array.optInt(index)));
        }
        ArrayList positiveIds = new ArrayList();
        int size = values.size();
        for (int i = 0; i < size; i++) {
            Object element = values.get(i);
            if (((Number) element).intValue() > 0) {
                positiveIds.add(element);
            }
        }
        return CollectionUtils.toSet(positiveIds);
    }

    /**
     * Reads a string array into a set and skips empty entries; a missing key gives an empty set.
     */
    public static final Set parseStringSet(JSONObject obj, String key) {
        JSONArray array = obj.optJSONArray(key);
        if (array == null) {
            return java.util.Collections.emptySet();
        }
        Iterable range = MathUtils.intRange(0, array.length());
        ArrayList values = new ArrayList();
        Iterator it = range.iterator();
        while (it.hasNext()) {
            String value = array.optString(((kotlin.collections.IntIterator) it).nextInt());
            if (value.length() <= 0) {
                value = null;
            }
            if (value != null) {
                values.add(value);
            }
        }
        return CollectionUtils.toSet(values);
    }

    /**
     * Turns a SIMKL all-items reply into CatalogItems for the watchlist. It drops entries with no
     * title, and shows that are completed, on hold, dropped or fully watched. It also drops anime
     * of the wrong kind and any second entry with the same stable id. Unparseable JSON, or no
     * array under the type key or "anime", gives EmptyLists.EMPTY.
     */
    public static List parseWatchlist(String jsonStr, boolean isMovies) {
        JSONObject obj;
        String arrayKey;
        try {
            obj = new JSONObject(jsonStr);
            arrayKey = isMovies ? "movies" : "shows";
        } catch (Exception e) {
            return EmptyLists.EMPTY;
        }
        JSONArray array = obj.optJSONArray(arrayKey);
        // The "anime" array is read only when the type array ("movies" or "shows") is absent.
        if (array == null && (array = obj.optJSONArray("anime")) == null) {
            return EmptyLists.EMPTY;
        }
        ArrayList items = new ArrayList();
        HashSet seen = new HashSet();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject itemObj = array.optJSONObject(i);
            if (itemObj == null) {
                continue;
            }
            // Regular entries keep their data under "movie" or "show"; anime entries use "anime",
            // which is also the signal for the anime_type checks below.
            JSONObject mediaObj = itemObj.optJSONObject(isMovies ? "movie" : "show");
            if (mediaObj == null) {
                mediaObj = itemObj.optJSONObject("anime");
                if (mediaObj == null) {
                    continue;
                }
            }
            String title = StringUtils.trim(mediaObj.optString("title", "")).toString();
            if (title.length() == 0) {
                continue;
            }
            if (!isMovies) {
                String status = itemObj.optString("status", "").toLowerCase(Locale.ROOT);
                // A JSON-null to_watch becomes -1, so it can never satisfy the to_watch == 0 test.
                // Example: status "watching", total 12, watched 12 is skipped; status
                // "plantowatch", to_watch 0, total 0, watched 0 is kept.
                int toWatch = itemObj.isNull("to_watch") ? -1 : itemObj.optInt("to_watch", -1);
                int watchedEps = itemObj.optInt("watched_episodes_count", 0);
                int totalEps = itemObj.optInt("total_episodes_count", 0);
                // finished, paused or dropped shows are not part of the watchlist
                if (status.equals("completed") || status.equals("hold") || status.equals("dropped")
                        || toWatch == 0 && (totalEps > 0 || watchedEps > 0 || status.equals("watching"))
                        || totalEps > 0 && watchedEps >= totalEps) {
                    continue;
                }
            }
            // An anime entry stays in the movie list only when its anime_type is blank or "movie".
            if (isMovies && itemObj.optJSONObject("movie") == null) {
                String animeType = mediaObj.optString("anime_type", "").toLowerCase(Locale.ROOT);
                if (!StringUtils.isNullOrBlank(animeType) && !animeType.equals("movie")) {
                    continue;
                }
            }
            // An anime entry stays in the show list unless its anime_type is "movie"; a blank type
            // is kept as a show.
            if (!isMovies && itemObj.optJSONObject("show") == null) {
                String animeType = mediaObj.optString("anime_type", "").toLowerCase(Locale.ROOT);
                if (animeType.equals("movie")) {
                    continue;
                }
            }
            JSONObject ids = mediaObj.optJSONObject("ids");
            Integer episode = null;
            String imdbId;
            // Only IMDb values starting with "tt" are kept; anything else is treated as no IMDb
            // id.
            if (ids == null || (imdbId = ids.optString("imdb")) == null || StringUtils.isNullOrBlank(imdbId)
                    || !StringExt.startsWith(imdbId, "tt", false)) {
                imdbId = null;
            }
            // The numeric tmdb field is tried first. When it is not positive, the string form is
            // parsed with IntParser, and a result that is unparsable or not positive leaves the id
            // null.
            int tmdbRaw = ids != null && ids.has("tmdb") ? ids.optInt("tmdb") : 0;
            Integer tmdbId = tmdbRaw > 0 ? Integer.valueOf(tmdbRaw) : null;
            if (tmdbId == null && ids != null) {
                String tmdbStr = ids.optString("tmdb");
                if (tmdbStr != null) {
                    tmdbId = IntParser.parse(tmdbStr);
                    if (tmdbId == null || tmdbId.intValue() <= 0) {
                        tmdbId = null;
                    }
                }
            }
            int simklRaw = ids != null && ids.has("simkl") ? ids.optInt("simkl") : 0;
            Integer simklId = simklRaw > 0 ? Integer.valueOf(simklRaw) : null;
            Integer tmdbMovieId = isMovies ? tmdbId : null;
            Integer tmdbTvId = isMovies ? null : tmdbId;
            // The IMDb id is the stable id when present, else "tmdb_m_<id>" or "tmdb_t_<id>".
            // Example: no IMDb and TMDB 603 in the movie list gives "tmdb_m_603". With neither id
            // the key is "tmdb_m_null", so only the first such entry survives the seen check.
            String stableId = imdbId;
            if (stableId == null) {
                stableId = isMovies ? "tmdb_m_" + tmdbMovieId : "tmdb_t_" + tmdbTvId;
            }
            // The first occurrence of a stable id wins and later duplicates in the same reply are
            // skipped.
            if (!seen.add(stableId)) {
                continue;
            }
            int yearRaw = mediaObj.optInt("year");
            Integer year = yearRaw > 0 ? Integer.valueOf(yearRaw) : null;
            // A blank poster, the literal "null", or a value starting with "_" means no poster. A
            // relative path becomes an absolute image URL on SIMKL's poster host:
            // removeLeadingChar strips its leading "/" and "_m.jpg" is appended. A value already
            // starting with "http" is kept as it is.
            String posterUrl = mediaObj.optString("poster");
            if (StringUtils.isNullOrBlank(posterUrl) || posterUrl.equals("null") || StringExt.startsWith(posterUrl, "_", false)) {
                posterUrl = null;
            }
            if (posterUrl != null && !StringExt.startsWith(posterUrl, "http", false)) {
                posterUrl = "https://simkl.in/posters/" + StringUtils.removeLeadingChar(posterUrl, "/") + "_m.jpg";
            }
            Integer season = null;
            // The position to resume a show comes first from the text fields next_to_watch, then
            // last_watched, read as SxxEyy. Example: "S02E05" gives season 2, episode 5. When no
            // season is found that way, the object form of next_to_watch, then
            // last_watched_episode, supplies the season and episode numbers. Only positive numbers
            // are kept.
            if (!isMovies) {
                String nextEp = itemObj.optString("next_to_watch", "");
                if (StringUtils.isNullOrBlank(nextEp)) {
                    nextEp = null;
                }
                if (nextEp == null) {
                    nextEp = itemObj.optString("last_watched", "");
                    if (StringUtils.isNullOrBlank(nextEp)) {
                        nextEp = null;
                    }
                }
                Integer parsedEpisode = null;
                if (nextEp != null) {
                    Pattern pattern = Pattern.compile("[sS](\\d+)[eE](\\d+)");
                    Matcher matcher = pattern.matcher(nextEp);
                    RegexMatch match = RegexMatch.find(matcher, 0, nextEp);
                    if (match != null) {
                        season = IntParser.parse(match.getGroupValues().get(1));
                        parsedEpisode = IntParser.parse(match.getGroupValues().get(2));
                    }
                }
                if (season == null) {
                    JSONObject nextEpObj = itemObj.optJSONObject("next_to_watch");
                    if (nextEpObj == null) {
                        nextEpObj = itemObj.optJSONObject("last_watched_episode");
                    }
                    if (nextEpObj != null) {
                        int seasonRaw = nextEpObj.optInt("season", 0);
                        season = seasonRaw > 0 ? Integer.valueOf(seasonRaw) : null;
                        int episodeRaw = nextEpObj.optInt("episode", 0);
                        if (episodeRaw > 0) {
                            episode = episodeRaw;
                        }
                    }
                } else {
                    episode = parsedEpisode;
                }
            }
            // Movie-list items get MOVIE and everything from the show list, anime included, gets
            // SHOW; the TMDB id goes into the movie or TV slot to match.
            CatalogItem item = new CatalogItem(stableId, title, year, null, imdbId, tmdbMovieId, tmdbTvId, simklId, isMovies ? MediaType.MOVIE : MediaType.SHOW, posterUrl, null, null, season, episode, null, null, null, null, 248840, null);
            items.add(item);
        }
        return items;
    }

    /**
     * For each entry of a SIMKL all-items reply that counts as watched, adds its IMDb id, TMDB id
     * and normalized title keys to the caller's sets. The parameters are named for movies, but
     * fetchWatchedData also passes the TV sets here for shows and anime. Unparseable JSON, or no
     * usable array, leaves the sets untouched.
     */
    public static void collectWatchedKeys(String jsonStr, boolean isMovies, HashSet<String> movieImdb, HashSet<Integer> movieTmdb, HashSet<String> movieTitleYears, HashSet<String> movieTitlesOnly) {
        JSONObject obj;
        String arrayKey;
        try {
            obj = new JSONObject(jsonStr);
            arrayKey = isMovies ? "movies" : "shows";
        } catch (Exception e) {
            return;
        }
        JSONArray array = obj.optJSONArray(arrayKey);
        if (array == null) {
            array = obj.optJSONArray("anime");
            if (array == null) {
                return;
            }
        }
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject itemObj = array.optJSONObject(i);
            if (itemObj == null) {
                continue;
            }
            Locale locale = Locale.ROOT;
            String status = itemObj.optString("status", "").toLowerCase(locale);
            boolean hasLastWatched = false;
            // A JSON null, a blank value or the literal text "null" in last_watched_at all count
            // as never watched.
            if (!itemObj.isNull("last_watched_at")) {
                String lastWatchedAt = itemObj.optString("last_watched_at", "");
                if (!StringUtils.isNullOrBlank(lastWatchedAt) && !Objects.equals(itemObj.optString("last_watched_at"), "null")) {
                    hasLastWatched = true;
                }
            }
            int toWatch = itemObj.isNull("to_watch") ? -1 : itemObj.optInt("to_watch", -1);
            int watchedEps = itemObj.optInt("watched_episodes_count", 0);
            int totalEps = itemObj.optInt("total_episodes_count", 0);
            // Movies count as watched when completed, or when they carry a last-watched time and
            // are neither planned nor in progress. Shows count as watched when completed, on hold,
            // dropped, left with nothing to watch after some progress, or fully watched while not
            // planned. Example: a show with status "plantowatch", total 10, watched 10 and
            // to_watch -1 is not counted.
            boolean isWatched = isMovies
                    ? status.equals("completed") || !status.equals("plantowatch") && !status.equals("watching") && hasLastWatched
                    : status.equals("completed") || toWatch == 0 && (totalEps > 0 || watchedEps > 0 || status.equals("watching"))
                            || !status.equals("plantowatch") && totalEps > 0 && watchedEps >= totalEps
                            || status.equals("hold") || status.equals("dropped");
            if (!isWatched) {
                continue;
            }
            JSONObject mediaObj = itemObj.optJSONObject(isMovies ? "movie" : "show");
            if (mediaObj == null) {
                mediaObj = itemObj.optJSONObject("anime");
                if (mediaObj == null) {
                    continue;
                }
            }
            String cleanTitle = StringUtils.trim(mediaObj.optString("title", "")).toString();
            int year = mediaObj.optInt("year", 0);
            // Anime is filtered the same way as in parseWatchlist, so both methods put an anime
            // entry in the same list.
            if (isMovies && itemObj.optJSONObject("movie") == null) {
                String animeType = mediaObj.optString("anime_type", "").toLowerCase(locale);
                if (!StringUtils.isNullOrBlank(animeType) && !animeType.equals("movie")) {
                    continue;
                }
            }
            if (!isMovies && itemObj.optJSONObject("show") == null) {
                String animeType = mediaObj.optString("anime_type", "").toLowerCase(locale);
                if (animeType.equals("movie")) {
                    continue;
                }
            }
            // The IMDb and TMDB ids are extracted by the same rules as in parseWatchlist, so the
            // watched keys match the ids on catalog items.
            JSONObject ids = mediaObj.optJSONObject("ids");
            Integer tmdbId = null;
            String imdbStr;
            if (ids == null || (imdbStr = ids.optString("imdb")) == null || StringUtils.isNullOrBlank(imdbStr)
                    || !StringExt.startsWith(imdbStr, "tt", false)) {
                imdbStr = null;
            }
            int tmdbRaw = ids != null && ids.has("tmdb") ? ids.optInt("tmdb") : 0;
            Integer tmdbInt = tmdbRaw > 0 ? Integer.valueOf(tmdbRaw) : null;
            if (tmdbInt == null) {
                if (ids != null) {
                    String tmdbStr = ids.optString("tmdb");
                    if (tmdbStr != null) {
                        Integer parsed = IntParser.parse(tmdbStr);
                        if (parsed != null && parsed.intValue() > 0) {
                            tmdbId = parsed;
                        }
                    }
                }
            } else {
                tmdbId = tmdbInt;
            }
            if (imdbStr != null) {
                movieImdb.add(imdbStr);
            }
            if (tmdbId != null) {
                movieTmdb.add(tmdbId);
            }
            // Titles are lowercased with Locale.ROOT and every character outside a-z and 0-9 is
            // removed. Example: "Spider-Man: Homecoming" from 2017 adds "spidermanhomecoming
            // (2017)" and "spidermanhomecoming"; "Amélie" normalizes to "amlie". The
            // title-with-year key is added only when the year is positive, while the title-only
            // key needs just a non-empty title.
            if (cleanTitle.length() > 0) {
                if (year > 0) {
                    String lower = StringUtils.trim(cleanTitle).toString().toLowerCase(locale);
                    Pattern nonAlphaNum = Pattern.compile("[^a-z0-9]");
                    String norm = nonAlphaNum.matcher(lower).replaceAll("");
                    movieTitleYears.add(norm + " (" + year + ")");
                }
                String lower2 = StringUtils.trim(cleanTitle).toString().toLowerCase(locale);
                Pattern nonAlphaNum2 = Pattern.compile("[^a-z0-9]");
                String norm2 = nonAlphaNum2.matcher(lower2).replaceAll("");
                movieTitlesOnly.add(norm2);
            }
        }
    }

    /**
     * Polls once for the token of a pending login. A V2 pin with a device code is sent as a form
     * POST with the device_code grant; a V1 pin is checked with a GET on its user code. Any
     * exception gives IdleResult, so a network error makes the caller keep polling instead of
     * stopping.
     */
    public static TokenPollResult pollDeviceToken(String clientId, SimklPinResponse pin) {
        String deviceCode = pin.deviceCode;
        boolean isV2 = pin.isV2;
        if (isV2 && deviceCode != null && deviceCode.length() != 0) {
            try {
                URLConnection uRLConnection = new URL("https://api.simkl.com/oauth2/token").openConnection();
                HttpURLConnection conn = (HttpURLConnection) uRLConnection;
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(6000);
                conn.setDoOutput(true);
                conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("simkl-api-key", clientId);
                String encodedGrantType = URLEncoder.encode("urn:ietf:params:oauth:grant-type:device_code", "UTF-8");
                String encodedClientId = URLEncoder.encode(clientId, "UTF-8");
                String encodedDeviceCode = URLEncoder.encode(deviceCode, "UTF-8");
                String body = "grant_type=" + encodedGrantType + "&client_id=" + encodedClientId + "&device_code=" + encodedDeviceCode;
                try (OutputStream out = conn.getOutputStream()) {
                    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                    out.write(bytes);
                }
                int responseCode = conn.getResponseCode();
                // Non-2xx replies still carry a JSON error body, so the error stream is read for
                // them.
                InputStream ins = 200 <= responseCode && responseCode < 300 ? conn.getInputStream() : conn.getErrorStream();
                if (ins == null) {
                    return IdleResult.INSTANCE;
                }
                InputStreamReader inputStreamReader = new InputStreamReader(ins, StandardCharsets.UTF_8);
                String resp;
                try (BufferedReader reader = new BufferedReader(inputStreamReader, 8192)) {
                    resp = StreamUtils.readAll(reader);
                }
                JSONObject obj = new JSONObject(resp);
                if (responseCode == 200 && obj.has("access_token")) {
                    String accessToken = obj.getString("access_token");
                    String refreshToken = obj.optString("refresh_token");
                    // A blank refresh token is stored as null in the result.
                    return new TokenSuccess(accessToken, !StringUtils.isNullOrBlank(refreshToken) ? refreshToken : null);
                }
                String error = obj.optString("error", "");
                if (error != null) {
                    // Each case also checks with equals, so only the exact strings map to Idle,
                    // SlowDown or Expired; any other error code reaches TokenError.
                    switch (error.hashCode()) {
                        case -1916631087:
                            if (error.equals("authorization_pending")) {
                                return IdleResult.INSTANCE;
                            }
                            break;
                        case 772475936:
                            if (error.equals("slow_down")) {
                                return SlowDownResult.INSTANCE;
                            }
                            break;
                        case 1612125279:
                            if (error.equals("expired_token")) {
                                return ExpiredTokenResult.INSTANCE;
                            }
                            break;
                    }
                }
                // The description falls back to the error code itself. Example:
                // {"error":"access_denied"} with no description gives TokenError("access_denied").
                String errorDesc = obj.optString("error_description", error);
                return new TokenError(errorDesc);
            } catch (Exception e) {
                return IdleResult.INSTANCE;
            }
        }
        try {
            // V1 path: a reply with result "OK" and an access token is a success without a refresh
            // token. A message containing "slow down" means back off, and every other reply counts
            // as still pending.
            URLConnection uRLConnection2 = new URL("https://api.simkl.com/oauth/pin/" + pin.userCode + "?client_id=" + clientId).openConnection();
            HttpURLConnection connection2 = (HttpURLConnection) uRLConnection2;
            connection2.setConnectTimeout(6000);
            connection2.setReadTimeout(6000);
            connection2.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            connection2.setRequestProperty("simkl-api-key", clientId);
            int responseCode2 = connection2.getResponseCode();
            InputStream ins2 = 200 <= responseCode2 && responseCode2 < 300 ? connection2.getInputStream() : connection2.getErrorStream();
            if (ins2 == null) {
                return IdleResult.INSTANCE;
            }
            InputStreamReader inputStreamReader2 = new InputStreamReader(ins2, StandardCharsets.UTF_8);
            String resp2;
            try (BufferedReader reader2 = new BufferedReader(inputStreamReader2, 8192)) {
                resp2 = StreamUtils.readAll(reader2);
            }
            JSONObject obj2 = new JSONObject(resp2);
            if (Objects.equals(obj2.optString("result"), "OK") && obj2.has("access_token")) {
                return new TokenSuccess(obj2.getString("access_token"), null);
            }
            String msg = obj2.optString("message", "");
            if (!StringUtils.contains(msg, "slow down", true)) {
                return IdleResult.INSTANCE;
            }
            return SlowDownResult.INSTANCE;
        } catch (Exception e3) {
            return IdleResult.INSTANCE;
        }
    }

    /**
     * POSTs JSON with a bearer token. Returns the reply text for any 2xx status, or "{}" when
     * there was none or it could not be read. Returns null for other statuses and any exception.
     * The client id is added as a query parameter unless the URL already has one: a URL with no
     * query gets "?client_id=<id>", one with a query gets "&client_id=<id>".
     */
    public static String httpPost(String urlStr, String token, String clientId, String jsonData) {
        try {
            String finalUrl;
            if (!StringUtils.isNullOrBlank(clientId) && !StringUtils.contains(urlStr, "client_id=", false)) {
                finalUrl = StringUtils.contains(urlStr, "?", false) ? urlStr + "&client_id=" + clientId : urlStr + "?client_id=" + clientId;
            } else {
                finalUrl = urlStr;
            }
            URLConnection uRLConnection = new URL(finalUrl).openConnection();
            HttpURLConnection conn = (HttpURLConnection) uRLConnection;
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", "Bearer ".concat(token));
            conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            conn.setRequestProperty("Content-Type", "application/json");
            if (!StringUtils.isNullOrBlank(clientId)) {
                conn.setRequestProperty("simkl-api-key", clientId);
            }
            try (OutputStream out = conn.getOutputStream()) {
                byte[] bytes = jsonData.getBytes(StandardCharsets.UTF_8);
                out.write(bytes);
            }
            int code = conn.getResponseCode();
            String text;
            // A failure while reading the reply only empties the text; the status code still
            // decides success.
            try {
                InputStream ins = 200 <= code && code < 300 ? conn.getInputStream() : conn.getErrorStream();
                if (ins == null) {
                    text = null;
                } else {
                    InputStreamReader inputStreamReader = new InputStreamReader(ins, StandardCharsets.UTF_8);
                    try (BufferedReader reader = new BufferedReader(inputStreamReader, 8192)) {
                        text = StreamUtils.readAll(reader);
                    }
                }
            } catch (Exception e) {
                text = null;
            }
            // The full URL, body and reply are written to the info log for each POST.
            Log.i("STREAMER_SIMKL", "POST " + finalUrl + " (body: " + jsonData + ") -> " + code + ": " + text);
            if (200 <= code && code < 300) {
                return text == null ? "{}" : text;
            }
            return null;
        } catch (Exception e) {
            Log.e("STREAMER_SIMKL", "POST " + urlStr + " exception", e);
            return null;
        }
    }

    /**
     * Removes one item from the account's SIMKL history and returns whether the removal stands. It
     * returns false when there is no token or the POST fails. It also returns false when nothing
     * was deleted and the reply lists the item under not_found. An unparseable reply counts as
     * success because the POST already returned 2xx.
     */
    public static boolean removeFromWatchlist(SharedPreferences prefs, CatalogItem item, CatalogRepository discoveryState) throws JSONException {
        String token = getAccessToken(prefs);
        if (token == null) {
            return false;
        }
        String clientKey = getClientId(prefs);
        boolean isMovies = item.getType() == MediaType.MOVIE;
        String arrayKey = isMovies ? "movies" : "shows";
        JSONObject obj = new JSONObject();
        if (!StringUtils.isNullOrBlank(item.getTitle())) {
            obj.put("title", item.getTitle());
        }
        JSONObject idsObj = new JSONObject();
        String imdb = item.getCleanImdb();
        if (imdb != null) {
            idsObj.put("imdb", imdb);
        }
        Integer tmdb = isMovies ? item.getTmdbMovieId() : item.getTmdbTvId();
        if (tmdb == null) {
            tmdb = item.getEffectiveTmdbId();
        }
        if (tmdb != null && tmdb.intValue() > 0) {
            idsObj.put("tmdb", tmdb.intValue());
        }
        Integer resolveSimklId = item.getSimklId();
        if (resolveSimklId == null || resolveSimklId.intValue() <= 0) {
            resolveSimklId = null;
        }
        // Without a positive SIMKL id on the item, the locally cached watchlist is searched. An
        // entry matches by IMDb id, by TMDB id in either the movie or the TV slot, or by
        // normalized title. Entries are checked in catalog order and the first match is used, so a
        // title match earlier in the list wins over an IMDb match later on.
        if (resolveSimklId == null && discoveryState != null) {
            // look the SIMKL id up in the locally cached watchlist
            Iterator it = discoveryState.getCatalogItems(isMovies ? "simkl_watchlist_movies" : "simkl_watchlist_shows").iterator();
            CatalogItem match = null;
            while (it.hasNext()) {
                CatalogItem m = (CatalogItem) it.next();
                if (item.getCleanImdb() != null && Objects.equals(m.getCleanImdb(), item.getCleanImdb())
                        || tmdb != null && (Objects.equals(m.getTmdbMovieId(), tmdb) || Objects.equals(m.getTmdbTvId(), tmdb))
                        || !StringUtils.isNullOrBlank(item.getTitle()) && CalendarManager.normalizeTitle(m.getTitle()).equals(CalendarManager.normalizeTitle(item.getTitle()))) {
                    match = m;
                    break;
                }
            }
            if (match == null || (resolveSimklId = match.getSimklId()) == null || resolveSimklId.intValue() <= 0) {
                resolveSimklId = null;
            }
        }
        if (resolveSimklId != null && resolveSimklId.intValue() > 0) {
            idsObj.put("simkl", resolveSimklId.intValue());
        }
        obj.put("ids", idsObj);
        JSONObject body = new JSONObject();
        JSONArray primaryArr = new JSONArray();
        primaryArr.put(obj);
        body.put(arrayKey, primaryArr);
        // Shows are also sent under "anime" with the same descriptor, so the removal reaches an
        // entry SIMKL stores as anime.
        if (!isMovies) {
            JSONArray anime = new JSONArray();
            anime.put(obj);
            body.put("anime", anime);
        }
        String resp = httpPost("https://api.simkl.com/sync/history/remove", token, clientKey, body.toString());
        if (resp == null) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(resp);
            JSONObject deleted = root.optJSONObject("deleted");
            JSONObject notFound = root.optJSONObject("not_found");
            int delMoviesCount = deleted != null ? deleted.optInt("movies", 0) : 0;
            int delShowsCount = deleted != null ? deleted.optInt("shows", 0) : 0;
            int delEpsCount = deleted != null ? deleted.optInt("episodes", 0) : 0;
            // Any positive count of deleted movies, shows or episodes is enough for success.
            boolean hasDeletedItems = delMoviesCount > 0 || delShowsCount > 0 || delEpsCount > 0;
            if (!hasDeletedItems) {
                JSONArray notFoundArr = notFound != null ? notFound.optJSONArray(arrayKey) : null;
                if (notFoundArr != null && notFoundArr.length() > 0) {
                    Log.w("STREAMER_SIMKL", "removeFromWatchlist: item was not found on SIMKL: " + resp);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("STREAMER_SIMKL", "removeFromWatchlist response parse error", e);
            return true;
        }
    }

    /**
     * Starts a login and prefers the V2 device flow. A 200 reply with a user code gives a V2
     * SuccessResult. A reply suggesting the V1 flow, or a 200 without a code, falls back to
     * requestPin. An IOException becomes NetworkFailure and other exceptions fall back to
     * requestPin. A client id that is blank after trimming is rejected before any request.
     */
    public static PinRequestResult requestDeviceCode(String rawClientId) {
        String clientId = StringUtils.trim(rawClientId).toString();
        if (clientId.length() == 0) {
            return new InvalidClientIdResult("Client ID is required");
        }
        try {
            URLConnection uRLConnection = new URL("https://api.simkl.com/oauth2/device").openConnection();
            HttpURLConnection conn = (HttpURLConnection) uRLConnection;
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("simkl-api-key", clientId);
            String scope = URLEncoder.encode("media:read media:write", "UTF-8");
            String body = "client_id=" + URLEncoder.encode(clientId, "UTF-8") + "&scope=" + scope;
            try (OutputStream out = conn.getOutputStream()) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                out.write(bytes);
            }
            int responseCode = conn.getResponseCode();
            String resp = "";
            InputStream ins = 200 <= responseCode && responseCode < 300 ? conn.getInputStream() : conn.getErrorStream();
            if (ins != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(ins, StandardCharsets.UTF_8);
                try (BufferedReader reader = new BufferedReader(inputStreamReader, 8192)) {
                    resp = StreamUtils.readAll(reader);
                }
            }
            if (responseCode == 200) {
                JSONObject obj = new JSONObject(resp);
                String userCode = obj.optString("user_code", "");
                String deviceCode = obj.optString("device_code", "");
                String verificationUri = obj.optString("verification_uri_complete", "");
                // Without verification_uri_complete, the link is the base URI plus "?user_code="
                // and the code, so the user is still taken to the code entry page.
                String baseUri = obj.optString("verification_uri", "https://simkl.com/pin");
                if (StringUtils.isNullOrBlank(verificationUri)) {
                    verificationUri = baseUri + "?user_code=" + userCode;
                }
                // Defaults are 900 seconds before the code expires and 5 seconds between polls.
                int expiresIn = obj.optInt("expires_in", 15 * 60);
                int interval = obj.optInt("interval", 5);
                if (userCode.length() > 0) {
                    return new SuccessResult(new SimklPinResponse(expiresIn, interval, userCode, verificationUri, deviceCode, true));
                }
                return requestPin(clientId);
            }
            // The error body may be empty or not JSON; the code then runs on with jsonObj null and
            // error "".
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(resp);
            } catch (Exception e2) {
            }
            String error = jsonObj != null ? jsonObj.optString("error", "") : null;
            if (error == null) {
                error = "";
            }
            String errorDesc = jsonObj != null ? jsonObj.optString("error_description", "") : null;
            if (errorDesc == null || StringUtils.isNullOrBlank(errorDesc)) {
                errorDesc = jsonObj != null ? jsonObj.optString("message", "") : null;
                if (errorDesc == null) {
                    errorDesc = "";
                }
            }
            boolean isV1 = StringUtils.contains(errorDesc, "use /oauth/pin", true) || StringUtils.contains(errorDesc, "AUTH V1", true);
            if (isV1) {
                return requestPin(clientId);
            }
            // When the V1 attempt here does not succeed and the error is not about the client id,
            // requestPin runs again below, so this path can make two PIN requests.
            PinRequestResult pinRes = requestPin(clientId);
            if (pinRes instanceof SuccessResult) {
                return pinRes;
            }
            // HTTP 401 or 412, or an invalid_client or client_id_failed code, mean the client id
            // itself was refused; the message defaults to "Invalid SIMKL Client ID".
            if (responseCode == 401 || responseCode == 412 || error.equals("invalid_client") || error.equals("client_id_failed")) {
                return new InvalidClientIdResult(StringUtils.isNullOrBlank(errorDesc) ? "Invalid SIMKL Client ID" : errorDesc);
            }
            return requestPin(clientId);
        } catch (IOException e) {
            String localizedMessage = e.getLocalizedMessage();
            if (localizedMessage == null) {
                localizedMessage = "Failed to connect to SIMKL";
            }
            return new NetworkFailure(localizedMessage);
        } catch (Exception e2) {
            return requestPin(clientId);
        }
    }

    /**
     * Requests a V1 login PIN. A 200 reply with a user code gives a SuccessResult with isV2 false
     * and no device code, which routes pollDeviceToken to the V1 check. HTTP 412 or a client-id
     * error code gives InvalidClientIdResult. Other replies give ErrorResult2 with the message and
     * status, for example "SIMKL returned error: Bad request (400)".
     */
    public static PinRequestResult requestPin(String clientId) {
        try {
            URLConnection uRLConnection = new URL("https://api.simkl.com/oauth/pin?client_id=" + clientId).openConnection();
            HttpURLConnection conn = (HttpURLConnection) uRLConnection;
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            conn.setRequestProperty("simkl-api-key", clientId);
            int responseCode = conn.getResponseCode();
            String resp = "";
            InputStream ins = 200 <= responseCode && responseCode < 300 ? conn.getInputStream() : conn.getErrorStream();
            if (ins != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(ins, StandardCharsets.UTF_8);
                try (BufferedReader reader = new BufferedReader(inputStreamReader, 8192)) {
                    resp = StreamUtils.readAll(reader);
                }
            }
            if (responseCode == 200) {
                JSONObject obj = new JSONObject(resp);
                String userCode = obj.optString("user_code", "");
                // Without verification_url, the link is the PIN page followed by the user code.
                String verificationUrl = obj.optString("verification_url", "https://simkl.com/pin/" + userCode);
                int expiresIn = obj.optInt("expires_in", 15 * 60);
                int interval = obj.optInt("interval", 5);
                if (userCode.length() > 0) {
                    return new SuccessResult(new SimklPinResponse(expiresIn, interval, userCode, verificationUrl, null, false));
                }
                return new ErrorResult2("Failed to obtain SIMKL authorization PIN");
            }
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(resp);
            } catch (Exception e2) {
            }
            String error = jsonObj != null ? jsonObj.optString("error", "") : null;
            if (error == null) {
                error = "";
            }
            String msg = jsonObj != null ? jsonObj.optString("message", "") : null;
            if (msg == null) {
                msg = "";
            }
            if (responseCode == 412 || error.equals("client_id_failed") || error.equals("invalid_client")) {
                return new InvalidClientIdResult(StringUtils.isNullOrBlank(msg) ? "Invalid Client ID" : msg);
            }
            return new ErrorResult2("SIMKL returned error: " + msg + " (" + responseCode + ")");
        } catch (IOException e3) {
            String localizedMessage = e3.getLocalizedMessage();
            if (localizedMessage == null) {
                localizedMessage = "Failed to connect to SIMKL";
            }
            return new NetworkFailure(localizedMessage);
        } catch (Exception e4) {
            String localizedMessage = e4.getLocalizedMessage();
            if (localizedMessage == null) {
                localizedMessage = "Connection error";
            }
            return new ErrorResult2(localizedMessage);
        }
    }

    /**
     * Stores the token and name under `lock`. When either differs from what is stored, the session
     * counter is incremented first and all caches are cleared, so data and in-flight fetches from
     * the previous account are discarded or rejected. Example: a first login compares a null old
     * token with the new one, so it always bumps the session. The token is trimmed and a blank
     * name is stored as "SIMKL User".
     */
    public static void saveAccount(SharedPreferences prefs, String accessToken, String name) {
        synchronized (lock) {
            String oldName = getAccountName(prefs);
            String oldToken = getAccessToken(prefs);
            String safeName = StringUtils.isNullOrBlank(name) ? "SIMKL User" : name;
            String newToken = StringUtils.trim(accessToken).toString();
            if (!oldName.equals(safeName) || !Objects.equals(oldToken, newToken)) {
                synchronized (lock) {
                    sessionId.incrementAndGet();
                    clearState();
                }
            }
            // apply writes to disk in the background, but reads through the same SharedPreferences
            // see the new token and name at once.
            prefs.edit()
                   .remove("debug_simulate_simkl_disconnected")
                   .putString(SimklAuth.KEY_ACCESS_TOKEN, newToken)
                   .putString(SimklAuth.KEY_ACCOUNT_NAME, safeName)
                   .apply();
        }
    }

    /**
     * Publishes the data in memory and marks the cache loaded (3) under `lock`, then persists it
     * as JSON using the field names loadWatchedCache expects. pendingLoad is not touched here.
     */
    public static void saveWatchedCache(SharedPreferences prefs, WatchedData data) throws JSONException {
        synchronized (lock) {
            watchedCache = data;
            cacheState = 3;
            JSONObject json = new JSONObject();
            json.put("movieImdb", new JSONArray(data.movieImdbIds));
            json.put("movieTmdb", new JSONArray(data.movieTmdbIds));
            json.put("tvImdb", new JSONArray(data.tvImdbIds));
            json.put("tvTmdb", new JSONArray(data.tvTmdbIds));
            json.put("movieTitles", new JSONArray(data.movieTitleYears));
            json.put("tvTitles", new JSONArray(data.tvTitleYears));
            json.put("movieTitlesOnly", new JSONArray(data.movieTitlesOnly));
            json.put("tvTitlesOnly", new JSONArray(data.tvTitlesOnly));
            json.put("time", data.lastSyncTimestamp);
            prefs.edit().putString(SimklAuth.KEY_WATCHED, json.toString()).apply();
        }
    }

    /**
     * A null or blank id removes the custom entry, so getClientId falls back to the built-in id.
     */
    public static void saveCustomClientId(SharedPreferences prefs, String clientId) {
        if (clientId != null && !StringUtils.isNullOrBlank(clientId)) {
            prefs.edit().putString("simkl_custom_client_id", StringUtils.trim(clientId).toString()).apply();
            return;
        }
        prefs.edit().remove("simkl_custom_client_id").apply();
    }

    /**
     * Downloads the account's movie, show and anime lists and returns the watched set built from
     * them. Without a token it returns an empty WatchedData. Concurrent callers with the same
     * account and session share one download. The owner saves the result only if the account and
     * session are unchanged when it finishes. Any failure or timeout falls back to the cached
     * watched data.
     */
    public final WatchedData fetchWatchedData(SharedPreferences prefs) {
        String token = getAccessToken(prefs);
        if (token == null) {
            return new WatchedData();
        }
        String expectedAccountName = getAccountName(prefs);
        long snapshotSessionId = sessionId.get();
        String requestKey = expectedAccountName + "_" + snapshotSessionId;
        CompletableFuture<WatchedData> future;
        boolean isOwner;
        synchronized (lock) {
            future = inFlightFetches.get(requestKey);
            if (future != null) {
                isOwner = false;
            } else {
                future = new CompletableFuture<>();
                inFlightFetches.put(requestKey, future);
                isOwner = true;
            }
        }
        // Only the thread that created the future downloads; every other caller skips straight to
        // waiting on it.
        if (isOwner) {
            try {
                String clientKey = getClientId(prefs);
                HashSet movieImdb = new HashSet();
                HashSet movieTmdb = new HashSet();
                HashSet rawMovieTitles = new HashSet();
                HashSet movieTitles = new HashSet();
                HashSet tvImdb = new HashSet();
                HashSet tvTmdb = new HashSet();
                HashSet rawTvTitles = new HashSet();
                HashSet tvTitles = new HashSet();
                String movieJson = httpGet("https://api.simkl.com/sync/all-items/movies", token, clientKey);
                if (movieJson != null) {
                    collectWatchedKeys(movieJson, true, movieImdb, movieTmdb, rawMovieTitles, movieTitles);
                }
                String tvJson = httpGet("https://api.simkl.com/sync/all-items/shows", token, clientKey);
                if (tvJson != null) {
                    collectWatchedKeys(tvJson, false, tvImdb, tvTmdb, rawTvTitles, tvTitles);
                }
                String animeJson = httpGet("https://api.simkl.com/sync/all-items/anime", token, clientKey);
                if (animeJson != null) {
                    // Anime keys are merged into the TV sets, so anime is matched as a show.
                    collectWatchedKeys(animeJson, false, tvImdb, tvTmdb, rawTvTitles, tvTitles);
                }
                // Loading the existing watched set here may block, for up to its own timeout, on
                // loadWatchedDataAsync; it is needed both as the fallback result and to fill in a
                // failed half.
                WatchedData watched = getWatchedDataBlocking(prefs);
                synchronized (lock) {
                    try {
                        String currentAccountName = getAccountName(prefs);
                        long currentSessionId = sessionId.get();
                        if (currentAccountName.equals(expectedAccountName) && currentSessionId == snapshotSessionId) {
                            // If both the movie and the show downloads failed, nothing is saved
                            // and the existing data is returned, even when the anime download
                            // succeeded.
                            if (movieJson != null || tvJson != null) {
                                // a failed half keeps its previously cached values
                                if (movieJson == null) {
                                    movieImdb.addAll(watched.movieImdbIds);
                                    movieTmdb.addAll(watched.movieTmdbIds);
                                    rawMovieTitles.addAll(watched.movieTitleYears);
                                    movieTitles.addAll(watched.movieTitlesOnly);
                                }
                                if (tvJson == null) {
                                    tvImdb.addAll(watched.tvImdbIds);
                                    tvTmdb.addAll(watched.tvTmdbIds);
                                    rawTvTitles.addAll(watched.tvTitleYears);
                                    tvTitles.addAll(watched.tvTitlesOnly);
                                }
                                watched = new WatchedData(movieImdb, movieTmdb, tvImdb, tvTmdb, rawMovieTitles, rawTvTitles, movieTitles, tvTitles, System.currentTimeMillis());
                                saveWatchedCache(prefs, watched);
                            }
                        } else {
                            Log.w("SimklManager", "Watched data sync rejected: session/account changed during fetch");
                        }
                    } finally {
                        // The identity check leaves alone a newer future that another fetch placed
                        // under the same key after clearState emptied the map.
                        if (inFlightFetches.get(requestKey) == future) {
                            inFlightFetches.remove(requestKey);
                        }
                    }
                }
                // Completing outside `lock` wakes every waiter with the new or existing data.
                future.complete(watched);
            } catch (Exception e) {
                // On an exception the key is removed and the future is still completed with the
                // cached data, so waiters do not sit out the full 15 seconds.
                synchronized (lock) {
                    inFlightFetches.remove(requestKey);
                }
                future.complete(getWatchedDataBlocking(prefs));
            }
        }
        try {
            // The owner's future is already complete here, so only other callers actually wait,
            // for at most 15 seconds.
            return (WatchedData) future.get(15L, TimeUnit.SECONDS);
        } catch (Exception e) {
            return getWatchedDataBlocking(prefs);
        }
    }

    /**
     * Returns the in-memory watched set when it is loaded (state 3). Otherwise it refuses on the
     * Android main thread, and on other threads it waits up to 10 seconds for
     * loadWatchedDataAsync. On timeout or failure it logs and returns an empty WatchedData, so
     * callers always get an object unless the main-thread check stops them.
     */
    public final WatchedData getWatchedDataBlocking(SharedPreferences prefs) {
        WatchedData cached = watchedCache;
        if (cached != null) {
            if (cacheState != 3) {
                cached = null;
            }
            if (cached != null) {
                return cached;
            }
        }
        boolean onMainThread;
        try {
            // Threads without a Looper are not the main thread. If the Looper calls themselves
            // throw, the thread is treated as not main.
            onMainThread = Looper.myLooper() != null && Objects.equals(Looper.myLooper(), Looper.getMainLooper());
        } catch (Throwable e) {
            onMainThread = false;
        }
        if (onMainThread) {
            Logger2.throwIllegalState("Synchronous watched-cache loading is strictly forbidden on the Android main thread! Use getWatchedDataIfLoaded() or getWatchedDataAsync() instead.");
            return null;
        }
        try {
            Object obj = loadWatchedDataAsync(this, prefs).get(10L, TimeUnit.SECONDS);
            return (WatchedData) obj;
        } catch (Exception e) {
            Log.w("SimklManager", "Failed waiting for watched cache in background", e);
            return new WatchedData();
        }
    }

    public SimklAuth() {
    }
}
