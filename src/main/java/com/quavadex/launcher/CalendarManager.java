/*
 * Builds the launcher's TV calendar. It keeps the user's followed, completed and watched shows
 * from Simkl sync in sets, loads an episode feed for a window running from yesterday to fourteen
 * days ahead, and turns that feed into per-day groups for each CalendarTab. loadCalendar drives
 * the flow: refreshUserShows fills the sets, readFilteredCache or fetchCalendarFromNetwork
 * supplies episodes, the sets pick the followed ones, filterPremieres picks new-season openers,
 * and buildGroups makes the day groups. User shows, filtered episodes, premiere metadata and day
 * groups each have a JSON file in the app cache directory, so the constructor can show saved
 * groups before any request and a failed fetch falls back to older data. Network and metadata work
 * run on two small fixed thread pools that all instances share.
 */
package com.quavadex.launcher;

import kotlin.text.Charsets;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the user's show sets, the premiere metadata and the day groups as instance state that the
 * load, refresh and clear methods change in place; of these methods only clearWatchedHistory takes
 * the instance lock.
 */
public final class CalendarManager {

    /**
     * Upper-case country codes; filterPremieres drops any premiere whose metadata names none of
     * them.
     */
    public static final Set supportedCountries = ArrayUtils.setOf(new String[]{"IN", "US", "CA", "GB", "AU"});
    /**
     * Two-thread pool shared by every instance; it runs the PrewarmTask queued by the constructor
     * and by resetCalendarCache.
     */
    public static final ExecutorService networkPool = Executors.newFixedThreadPool(2, new NamedThreadFactory(0));
    /**
     * Separate two-thread pool for the per-show BackgroundTask jobs of filterPremieres, so those
     * jobs never wait behind tasks queued on networkPool.
     */
    public static final ExecutorService metaPool = Executors.newFixedThreadPool(2, new NamedThreadFactory(1));
    /**
     * Application context rather than the activity, so keeping it in this object does not hold on
     * to the activity.
     */
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Normalized titles (see normalizeTitle) from the watching, plan-to-watch and completed lists;
     * loadUserShows treats an empty set as nothing loaded.
     */
    public final HashSet trackedTitles;
    /**
     * IMDb ids starting with "tt", matched against CalendarEpisode.lookupKey in loadCalendar.
     */
    public final HashSet trackedImdbIds;
    /**
     * TMDB ids as Integer, matched against CalendarEpisode.showId in loadCalendar.
     */
    public final HashSet trackedTmdbIds;
    /**
     * Simkl ids as Integer; loadCalendar compares them with each episode's tmdbId field.
     */
    public final HashSet trackedSimklIds;
    /**
     * Keys built by addEpisodeKeys, such as "simkl:42_2_5", one per id kind for each watched
     * episode; a sync fills them only from the two watching lists.
     */
    public final HashSet watchedEpisodeKeys;
    /**
     * The four completed sets hold ids and titles from the completed lists only; every completed
     * show is also added to the tracked sets.
     */
    public final HashSet completedSimklIds;
    public final HashSet completedImdbIds;
    public final HashSet completedTmdbIds;
    public final HashSet completedTitles;
    /**
     * Set once user shows are loaded from disk with titles, after a full sync, or after a refresh
     * that finds Simkl disconnected; refreshUserShows skips its work while it is set and titles
     * are present.
     */
    public volatile boolean userShowsLoaded;
    /**
     * PremiereMeta per cacheKey string, read from disk once by loadPremiereMeta and saved whole by
     * filterPremieres; a concurrent map, and the metaPool tasks are given this instance.
     */
    public final ConcurrentHashMap premiereMeta;
    /**
     * Guards loadPremiereMeta so the file is read at most once per instance, even when the read
     * fails or the file is missing.
     */
    public volatile boolean metaCacheLoaded;
    /**
     * Latest day groups per CalendarTab, served by getCachedGroup; seeded from disk in the
     * constructor and replaced by loadCalendar only with non-empty results.
     */
    public final ConcurrentHashMap cachedGroups;

    /**
     * Does disk reads on the caller's thread: saved user shows, premiere metadata, then each tab's
     * day groups, so getCachedGroup has data before any request. The fields must be assigned
     * first, because readDiskGroups and loadUserShows use prefs, context and the sets.
     */
    public CalendarManager(MainActivity activity, SharedPreferences prefs) {
        this.prefs = prefs;
        Context appContext = activity.getApplicationContext();
        this.context = appContext;
        this.trackedTitles = new HashSet();
        this.trackedImdbIds = new HashSet();
        this.trackedTmdbIds = new HashSet();
        this.trackedSimklIds = new HashSet();
        this.watchedEpisodeKeys = new HashSet();
        this.completedSimklIds = new HashSet();
        this.completedImdbIds = new HashSet();
        this.completedTmdbIds = new HashSet();
        this.completedTitles = new HashSet();
        this.premiereMeta = new ConcurrentHashMap();
        this.cachedGroups = new ConcurrentHashMap();
        loadUserShows();
        loadPremiereMeta();
        for (CalendarTab tab : CalendarTab.values()) {
            ArrayList cached = readDiskGroups(tab);
            // Null or empty disk results get no map entry, so getCachedGroup returns null for such
            // a tab instead of an empty list.
            if (cached != null && !cached.isEmpty()) {
                this.cachedGroups.put(tab, cached);
            }
        }
        ExecutorService executorService = networkPool;
        // Queued last, after all disk state is in place.
        Runnable prewarm = new PrewarmTask(false, this);
        executorService.execute(prewarm);
    }

    /**
     * Adds one key per usable identity for a single episode, so a later lookup succeeds with
     * whichever id the other side knows. A season or episode of zero or below adds nothing; Simkl
     * and TMDB ids must be positive and the IMDb id non-blank. Example: Simkl id 42, title "Night
     * Watch: Part 2", season 2, episode 5 adds "simkl:42_2_5" and "title:nightwatchpart2_2_5".
     */
    public static void addEpisodeKeys(String imdbId, Integer tmdbId, Integer simklId, String title, int season, int episode, Set keys) {
        if (season <= 0 || episode <= 0) {
            return;
        }
        if (simklId != null && simklId.intValue() > 0) {
            keys.add("simkl:" + simklId + "_" + season + "_" + episode);
        }
        if (imdbId != null && !StringUtils.isBlank(imdbId)) {
            keys.add("imdb:" + imdbId + "_" + season + "_" + episode);
        }
        if (tmdbId != null && tmdbId.intValue() > 0) {
            keys.add("tmdb:" + tmdbId + "_" + season + "_" + episode);
        }
        if (!StringUtils.isBlank(title)) {
            keys.add("title:" + normalizeTitle(title) + "_" + season + "_" + episode);
        }
    }

    /**
     * Reads only the first ten characters of each string as yyyy-MM-dd in UTC, so any trailing
     * time is ignored, and returns d2 minus d1 in whole days, negative when d2 is earlier.
     * Example: the 1st and the 15th of one month give 14. A string shorter than ten characters or
     * an unparsable date gives 0, the same result as equal dates.
     */
    public static long daysBetween(String d1, String d2) {
        if (d1.length() >= 10 && d2.length() >= 10) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date1 = sdf.parse(d1.substring(0, 10));
                if (date1 != null) {
                    long time1 = date1.getTime();
                    Date date2 = sdf.parse(d2.substring(0, 10));
                    if (date2 != null) {
                        // Both values are UTC midnights, and UTC has no daylight-saving shifts, so
                        // the difference is an exact multiple of 86,400,000 ms and the division
                        // leaves no remainder.
                        return (date2.getTime() - time1) / 86400000;
                    }
                }
            } catch (Exception e) {
            }
        }
        return 0L;
    }

    /**
     * GETs a URL with 8-second connect and read timeouts and returns the body decoded as UTF-8. It
     * returns null for any status outside 200–299 and for any exception, so callers cannot tell a
     * network failure from an error status. The bearer token and the simkl-api-key header are each
     * sent only when non-null and non-blank.
     */
    public static String fetchJson(String urlStr, String bearer, String apiKey) {
        try {
            URLConnection connection = new URL(urlStr).openConnection();
            HttpURLConnection conn = (HttpURLConnection) connection;
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestProperty("User-Agent", "PlumeLauncher/1.2 (Android TV)");
            if (bearer != null && !StringUtils.isBlank(bearer)) {
                conn.setRequestProperty("Authorization", "Bearer ".concat(bearer));
            }
            if (apiKey != null && !StringUtils.isBlank(apiKey)) {
                conn.setRequestProperty("simkl-api-key", apiKey);
            }
            int status = conn.getResponseCode();
            if (200 > status || status >= 300) {
                return null;
            }
            InputStream inputStream = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
            String text;
            // If reading fails, the reader is closed with the failure attached, and the rethrown
            // failure reaches the outer catch, which turns it into null.
            try {
                text = StreamUtils.readAll(reader);
            } catch (Throwable th) {
                kotlin.io.CloseableKt.closeFinally(reader, th);
                throw th;
            }
            reader.close();
            return text;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns fetchJson's null into an exception, which lets refreshUserShows abandon the whole sync
     * when any one of its requests fails instead of keeping a partial result.
     */
    private static String fetchOrThrow(String urlStr, String bearer, String apiKey) throws Exception {
        String text = fetchJson(urlStr, bearer, apiKey);
        if (text == null) {
            throw new Exception("Request failed");
        }
        return text;
    }

    /**
     * Key for premiereMeta: a positive showId wins, then a non-blank lookupKey, then the
     * normalized title, so all episodes of one show share one key and one metadata lookup.
     * Example: showId 1399 gives "tmdb_1399"; a null showId with lookupKey "tt0000001" gives
     * "imdb_tt0000001".
     */
    public static String cacheKey(CalendarEpisode ep) {
        Integer showId = ep.showId;
        String lookupKey = ep.lookupKey;
        if (showId != null && showId.intValue() > 0) {
            return "tmdb_" + ep.showId;
        }
        if (lookupKey != null && !StringUtils.isBlank(lookupKey)) {
            return "imdb_".concat(lookupKey);
        }
        return "title_".concat(normalizeTitle(ep.title));
    }

    /**
     * Parses one sync response ("shows" or "anime" array) into the caller's sets. Null, blank or
     * unparsable text adds nothing; a failed request throws before it gets here. completed
     * also fills the completed sets. withEpisodes also derives watched-episode keys.
     */
    public static final void collectUserShows(CalendarManager calendarManager, HashSet titles, HashSet imdbIds, HashSet tmdbIds, HashSet simklIds, HashSet watchedKeys, HashSet completedSimkl, HashSet completedImdb, HashSet completedTmdb, HashSet completedTitleSet, String text, boolean withEpisodes, boolean completed) {
        if (text == null || StringUtils.isBlank(text)) {
            return;
        }
        JSONObject root;
        try {
            root = new JSONObject(text);
        } catch (Exception e) {
            return;
        }
        JSONArray items = root.optJSONArray("shows");
        // The root holds either a "shows" or an "anime" array, and "shows" is tried first; a root
        // with neither adds nothing.
        if (items == null && (items = root.optJSONArray("anime")) == null) {
            return;
        }
        int length = items.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                // Each entry wraps its show under "show", or under "anime" in the anime lists; an
                // entry with neither is skipped.
                JSONObject show = item.optJSONObject("show");
                if (show == null) {
                    show = item.optJSONObject("anime");
                    if (show == null) {
                        continue;
                    }
                }
                String title = StringUtils.trim(show.optString("title", "")).toString();
                JSONObject ids = show.optJSONObject("ids");
                String imdbId;
                // An imdb value is kept only if it starts with "tt"; anything else, including a
                // missing ids object, leaves imdbId null.
                if (ids == null || (imdbId = ids.optString("imdb", "")) == null || !StringMatcher.startsWith(imdbId, "tt", false)) {
                    imdbId = null;
                }
                int tmdbValue;
                if (ids != null && ids.has("tmdb")) {
                    tmdbValue = ids.optInt("tmdb");
                } else {
                    tmdbValue = 0;
                }
                Integer tmdbId = Integer.valueOf(tmdbValue);
                if (tmdbId.intValue() <= 0) {
                    tmdbId = null;
                }
                String tmdbText;
                // Second try for TMDB: the string form is parsed, and a non-positive or unparsable
                // result still leaves tmdbId null.
                if (tmdbId == null && ids != null && (tmdbText = ids.optString("tmdb", "")) != null) {
                    tmdbId = IntParser.parseIntOrNull(tmdbText);
                    if (tmdbId == null || tmdbId.intValue() <= 0) {
                        tmdbId = null;
                    }
                }
                Integer simklId = null;
                if (ids != null) {
                    int simklValue = ids.optInt("simkl_id", 0);
                    simklId = Integer.valueOf(simklValue);
                    if (simklValue <= 0) {
                        simklId = null;
                    }
                }
                // Falls back to a "simkl" field when "simkl_id" is absent or not positive.
                if (simklId == null) {
                    int fallbackSimklValue = ids != null ? ids.optInt("simkl", 0) : 0;
                    simklId = fallbackSimklValue > 0 ? Integer.valueOf(fallbackSimklValue) : null;
                }
                // A blank title adds no title entry, but the show's ids are still recorded.
                if (title.length() > 0) {
                    titles.add(normalizeTitle(title));
                }
                if (imdbId != null) {
                    imdbIds.add(imdbId);
                }
                if (tmdbId != null) {
                    tmdbIds.add(tmdbId);
                }
                if (simklId != null) {
                    simklIds.add(simklId);
                }
                // The completed lists fill both the tracked sets above and the completed sets
                // here.
                if (completed) {
                    if (simklId != null) {
                        completedSimkl.add(simklId);
                    }
                    if (imdbId != null) {
                        completedImdb.add(imdbId);
                    }
                    if (tmdbId != null) {
                        completedTmdb.add(tmdbId);
                    }
                    if (title.length() > 0) {
                        completedTitleSet.add(normalizeTitle(title));
                    }
                }
                if (withEpisodes) {
                    // last_watched is searched for the first SxxEyy pattern, in either case.
                    // Example: "S03E04" marks episodes 1–50 of seasons 1 and 2 and episodes 1–4 of
                    // season 3, each under every id the show has.
                    String lastWatched = item.optString("last_watched", "");
                    if (!StringUtils.isBlank(lastWatched)) {
                        Pattern pattern = Pattern.compile("[sS](\\d+)[eE](\\d+)");
                        Matcher matcher = pattern.matcher(lastWatched);
                        RegexMatch match = RegexMatch.find(matcher, 0, lastWatched);
                        if (match != null) {
                            // A number that does not parse becomes 0, and then nothing is marked
                            // from last_watched.
                            Integer seasonValue = IntParser.parseIntOrNull((String) match.getGroupValues().get(1));
                            int lastSeason = seasonValue != null ? seasonValue.intValue() : 0;
                            Integer episodeValue = IntParser.parseIntOrNull((String) match.getGroupValues().get(2));
                            int lastEpisode = episodeValue != null ? episodeValue.intValue() : 0;
                            if (lastSeason > 0 && lastEpisode > 0) {
                                // Earlier seasons count as fully watched, up to 50 episodes each
                                for (int season = 1; season < lastSeason; season++) {
                                    for (int episode = 1; episode < 51; episode++) {
                                        addEpisodeKeys(imdbId, tmdbId, simklId, title, season, episode, watchedKeys);
                                    }
                                }
                                if (1 <= lastEpisode) {
                                    // Marks episodes 1 through lastEpisode of the last season,
                                    // both ends included.
                                    int episode = 1;
                                    while (true) {
                                        addEpisodeKeys(imdbId, tmdbId, simklId, title, lastSeason, episode, watchedKeys);
                                        if (episode == lastEpisode) {
                                            break;
                                        } else {
                                            episode++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Per-episode data may sit on the entry or on the show, either as an array of
                    // season objects or as an object keyed by season number; whatever it marks
                    // adds to the last_watched estimate.
                    Object seasons = item.opt("seasons");
                    if (seasons == null) {
                        seasons = show.opt("seasons");
                    }
                    if (seasons instanceof JSONArray) {
                        // The season number comes from the season object's "number"; when missing
                        // it is 0, which collectWatchedEpisodes ignores.
                        int seasonCount = ((JSONArray) seasons).length();
                        for (int s = 0; s < seasonCount; s++) {
                            JSONObject seasonJson = ((JSONArray) seasons).optJSONObject(s);
                            if (seasonJson != null) {
                                collectWatchedEpisodes(seasonJson.opt("episodes"), seasonJson.optInt("number", 0), imdbId, tmdbId, simklId, title, watchedKeys);
                            }
                        }
                    } else if (seasons instanceof JSONObject) {
                        // Keys are season numbers as text; a key that does not parse becomes 0 and
                        // is ignored downstream. A season value may be an object holding
                        // "episodes", an object keyed by episode, or an array.
                        Iterator<String> seasonKeys = ((JSONObject) seasons).keys();
                        while (seasonKeys.hasNext()) {
                            String seasonKey = seasonKeys.next();
                            Integer seasonNumber = IntParser.parseIntOrNull(seasonKey);
                            int season = seasonNumber != null ? seasonNumber.intValue() : 0;
                            Object seasonValueJson = ((JSONObject) seasons).opt(seasonKey);
                            if (seasonValueJson instanceof JSONObject) {
                                Object seasonEpisodes = ((JSONObject) seasonValueJson).opt("episodes");
                                if (seasonEpisodes != null) {
                                    seasonValueJson = seasonEpisodes;
                                }
                                collectWatchedEpisodes(seasonValueJson, season, imdbId, tmdbId, simklId, title, watchedKeys);
                            } else if (seasonValueJson instanceof JSONArray) {
                                collectWatchedEpisodes(seasonValueJson, season, imdbId, tmdbId, simklId, title, watchedKeys);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Trims, lowercases with Locale.ROOT, then removes every character outside a–z and 0–9, so
     * spacing, case and punctuation differences do not matter. Example: "  Night Watch: Part 2 "
     * becomes "nightwatchpart2". Accented and non-Latin letters are removed too, so such a title
     * can reduce to an empty string.
     */
    public static String normalizeTitle(String t) {
        String trimmed = StringUtils.trim(t).toString();
        String lower = trimmed.toLowerCase(Locale.ROOT);
        Pattern pattern = Pattern.compile("[^a-z0-9]");
        String normalized = pattern.matcher(lower).replaceAll("");
        return normalized;
    }

    /**
     * Adds keys for the watched episodes in one season's data. An episode counts as watched when
     * "watched" is true, "status" is "completed", or "watched_at" is present and non-blank. In
     * array form the number comes from each object's "number"; in object form it comes from the
     * key. Null data, a season of 0 or below, and episode numbers of 0 or below add nothing.
     */
    public static void collectWatchedEpisodes(Object episodes, int season, String imdbId, Integer tmdbId, Integer simklId, String title, HashSet keys) {
        if (episodes == null || season <= 0) {
            return;
        }
        String watchedAt;
        if (episodes instanceof JSONArray) {
            int length = ((JSONArray) episodes).length();
            for (int i = 0; i < length; i++) {
                JSONObject episodeJson = ((JSONArray) episodes).optJSONObject(i);
                if (episodeJson != null) {
                    int number = episodeJson.optInt("number", 0);
                    if (episodeJson.optBoolean("watched", false) || ObjectUtils.areEqual(episodeJson.optString("status"), "completed") || (!episodeJson.isNull("watched_at") && (watchedAt = episodeJson.optString("watched_at")) != null && !StringUtils.isBlank(watchedAt))) {
                        if (number > 0) {
                            addEpisodeKeys(imdbId, tmdbId, simklId, title, season, number, keys);
                        }
                    }
                }
            }
            return;
        }
        if (episodes instanceof JSONObject) {
            // In object form, a value that is not a JSON object leaves episodeJson null, and every
            // test in the condition below then fails.
            Iterator<String> episodeKeys = ((JSONObject) episodes).keys();
            while (episodeKeys.hasNext()) {
                String episodeKey = episodeKeys.next();
                Integer episodeNumber = IntParser.parseIntOrNull(episodeKey);
                int number = episodeNumber != null ? episodeNumber.intValue() : 0;
                JSONObject episodeJson = ((JSONObject) episodes).optJSONObject(episodeKey);
                if ((episodeJson != null && episodeJson.optBoolean("watched", false)) || ObjectUtils.areEqual(episodeJson != null ? episodeJson.optString("status") : null, "completed") || (episodeJson != null && !episodeJson.isNull("watched_at") && (watchedAt = episodeJson.optString("watched_at")) != null && !StringUtils.isBlank(watchedAt))) {
                    if (number > 0) {
                        addEpisodeKeys(imdbId, tmdbId, simklId, title, season, number, keys);
                    }
                }
            }
        }
    }

    /**
     * Deletes the raw feed file and any simkl_raw_tv_*.json files in the cache directory;
     * loadCalendar calls it once a fresh filtered cache has been saved. Failures are ignored, so
     * the raw file can survive and be read later by loadRawCache.
     */
    public final void deleteRawCache() {
        Context ctx = this.context;
        try {
            File rawFile = new File(ctx.getCacheDir(), "simkl_raw_tv.json");
            if (rawFile.exists()) {
                rawFile.delete();
            }
            File[] listFiles = ctx.getCacheDir().listFiles();
            if (listFiles != null) {
                for (File f : listFiles) {
                    String name = f.getName();
                    if (StringMatcher.startsWith(name, "simkl_raw_tv_", false)) {
                        String name2 = f.getName();
                        if (name2.endsWith(".json")) {
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forgets which shows and episodes the user follows and watched (after Simkl is
     * disconnected), then drops the calendar caches built from them.
     */
    public final void clearWatchedHistory() {
        // Unlike clearUserShows, this leaves userShowsLoaded and the user-show files alone, and it
        // goes on to drop the calendar caches.
        synchronized (this) {
            this.trackedTitles.clear();
            this.trackedImdbIds.clear();
            this.trackedTmdbIds.clear();
            this.trackedSimklIds.clear();
            this.watchedEpisodeKeys.clear();
            this.completedSimklIds.clear();
            this.completedImdbIds.clear();
            this.completedTmdbIds.clear();
            this.completedTitles.clear();
        }
        resetCalendarCache();
    }

    /**
     * Drops the in-memory groups first, then deletes the files matched by CacheFileFilter plus the
     * filtered episode cache and its temp file, and queues a PrewarmTask with true on networkPool.
     * Delete failures are ignored. With the filtered cache gone, the next loadCalendar must go to
     * the network or to the raw file.
     */
    public final void resetCalendarCache() {
        Context ctx = this.context;
        this.cachedGroups.clear();
        try {
            File[] listFiles = getCacheDirectory().listFiles(new CacheFileFilter());
            if (listFiles != null) {
                for (File f : listFiles) {
                    f.delete();
                }
            }
            new File(ctx.getCacheDir(), "simkl_filtered_tv.json").delete();
            new File(ctx.getCacheDir(), "simkl_filtered_tv.json.tmp").delete();
            new File(getCacheDirectory(), "simkl_filtered_tv.json").delete();
            new File(getCacheDirectory(), "simkl_filtered_tv.json.tmp").delete();
        } catch (Exception e) {
        }
        ExecutorService executorService = networkPool;
        Runnable prewarm = new PrewarmTask(true, this);
        executorService.execute(prewarm);
    }

    /**
     * Empties every show set, clears userShowsLoaded and deletes the saved user-show files, so a
     * later non-forced refresh cannot reload them from disk. Day groups and the episode caches are
     * left as they are.
     */
    public final void clearUserShows() {
        this.trackedTitles.clear();
        this.trackedImdbIds.clear();
        this.trackedTmdbIds.clear();
        this.trackedSimklIds.clear();
        this.watchedEpisodeKeys.clear();
        this.completedSimklIds.clear();
        this.completedImdbIds.clear();
        this.completedTmdbIds.clear();
        this.completedTitles.clear();
        this.userShowsLoaded = false;
        try {
            new File(this.context.getCacheDir(), "simkl_user_shows.json").delete();
            new File(this.context.getCacheDir(), "user_shows.json").delete();
        } catch (Exception e) {
        }
    }

    /**
     * Produces the day groups for one tab and, along the way, rebuilds both MY_SHOWS and
     * PREMIERES. It refreshes user shows, gets the episode list for the window, filters it to
     * followed shows and to premieres, groups each result, and stores each non-empty result in
     * memory and on disk. It blocks on network and disk I/O. Any exception is logged and yields an
     * empty list.
     */
    public final List loadCalendar(CalendarTab listType, boolean forceRefresh) {
        List emptyResult = EmptyList.INSTANCE;
        try {
            // MY_SHOWS always refreshes, which also clears the sets when Simkl is disconnected;
            // other tabs refresh only while connected.
            if (listType != CalendarTab.MY_SHOWS) {
                SimklAuth simklManager = SimklAuth.instance;
                if (SimklAuth.isConnected(this.prefs)) {
                    refreshUserShows(forceRefresh);
                }
            } else {
                refreshUserShows(forceRefresh);
            }
            TimeZone tz = DerType.timeZoneFromPrefs(this.prefs);
            Calendar cal = Calendar.getInstance(tz);
            // The window runs from yesterday to 14 days ahead in the preferred time zone (field 6
            // is Calendar.DAY_OF_YEAR); if today is the 10th, it covers the 9th to the 24th.
            // yyyy-MM-dd strings compare in date order, and the range checks further on rely on
            // that.
            Calendar start = (Calendar) cal.clone();
            start.add(6, -1);
            DateFormat minDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            minDateFormat.setTimeZone(tz);
            String startStr = minDateFormat.format(start.getTime());
            Calendar end = (Calendar) cal.clone();
            end.add(6, 14);
            DateFormat maxDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            maxDateFormat.setTimeZone(tz);
            String endStr = maxDateFormat.format(end.getTime());
            String timezoneKey = tz.getID();
            CachedResult filteredResult = readFilteredCache(startStr, endStr, timezoneKey, forceRefresh);
            List cached = (List) filteredResult.first;
            boolean fresh = ((Boolean) filteredResult.second).booleanValue();
            // A stale or empty cache is held back here, and it is used below only if both network
            // requests return nothing.
            List episodes = fresh && cached != null && !cached.isEmpty() ? cached : null;
            if (episodes == null || episodes.isEmpty()) {
                List fetched = fetchCalendarFromNetwork("https://data.simkl.in/calendar/tv.json", startStr, endStr, tz);
                if (fetched == null || fetched.isEmpty()) {
                    // Fall back to the calendar file of the current month
                    Calendar now = Calendar.getInstance(tz);
                    int year = now.get(1);
                    // Calendar.MONTH counts from 0, hence the +1, and the month is padded to two
                    // digits, so March gives "03".
                    Object[] monthArgs = new Object[]{Integer.valueOf(now.get(2) + 1)};
                    fetched = fetchCalendarFromNetwork("https://data.simkl.in/calendar/" + year + "/" + String.format(Locale.US, "%02d", Arrays.copyOf(monthArgs, 1)) + "/tv.json", startStr, endStr, tz);
                }
                if (fetched != null && !fetched.isEmpty()) {
                    // Duplicates are removed by lower-cased title, season, episode and date,
                    // keeping the first of each; only the deduplicated list is saved and used.
                    HashSet seen = new HashSet();
                    ArrayList unique = new ArrayList();
                    for (CalendarEpisode ep : (List<CalendarEpisode>) fetched) {
                        String lowerTitle = ep.title.toLowerCase(Locale.ROOT);
                        if (seen.add(lowerTitle + "_" + ep.season + "_" + ep.episode + "_" + ep.dateStr)) {
                            unique.add(ep);
                        }
                    }
                    saveFilteredCache(startStr, endStr, timezoneKey, unique);
                    deleteRawCache();
                    episodes = unique;
                } else {
                    // A stale filtered list, even an empty one, is preferred over the raw file;
                    // the raw file is read only when no filtered cache could be read at all.
                    episodes = cached == null ? loadRawCache(startStr, endStr, timezoneKey, tz) : cached;
                }
            }
            if (episodes == null || episodes.isEmpty()) {
                return emptyResult;
            }
            SimklAuth simklManager2 = SimklAuth.instance;
            List tracked;
            // A disconnected user gets no followed episodes, so MY_SHOWS keeps whatever groups it
            // already had.
            if (!SimklAuth.isConnected(this.prefs)) {
                tracked = emptyResult;
            } else {
                ArrayList result = new ArrayList();
                tracked = result;
                Iterator it = episodes.iterator();
                while (it.hasNext()) {
                    CalendarEpisode ep = (CalendarEpisode) it.next();
                    String lk = ep.lookupKey;
                    // An episode is followed if any one of its lookupKey, showId, tmdbId or
                    // normalized title is in the matching set; it is skipped only when all four
                    // miss.
                    if (lk == null || !this.trackedImdbIds.contains(lk)) {
                        Integer showId = ep.showId;
                        if (showId == null || !this.trackedTmdbIds.contains(showId)) {
                            Integer simklId = ep.tmdbId;
                            if ((simklId == null || !this.trackedSimklIds.contains(simklId)) && !this.trackedTitles.contains(normalizeTitle(ep.title))) {
                                continue;
                            }
                        }
                    }
                    result.add(ep);
                }
            }
            ArrayList groups = buildGroups(tracked, startStr, endStr, false);
            boolean myShowsEmpty = groups.isEmpty();
            ConcurrentHashMap concurrentHashMap = this.cachedGroups;
            // An empty result never overwrites memory or disk, so a bad fetch leaves the previous
            // groups showing.
            if (!myShowsEmpty) {
                concurrentHashMap.put(CalendarTab.MY_SHOWS, groups);
                saveGroups(CalendarTab.MY_SHOWS, groups);
            }
            ArrayList premiereCandidates = new ArrayList();
            Iterator it3 = episodes.iterator();
            while (it3.hasNext()) {
                CalendarEpisode ep = (CalendarEpisode) it3.next();
                // Premiere candidates come from the whole feed, not only from followed shows, and
                // must be flagged as premieres and be episode 1.
                if (ep.isPremiere && ep.episode == 1) {
                    premiereCandidates.add(ep);
                }
            }
            ArrayList res = buildGroups(filterPremieres(premiereCandidates), startStr, endStr, true);
            if (!res.isEmpty()) {
                concurrentHashMap.put(CalendarTab.PREMIERES, res);
                saveGroups(CalendarTab.PREMIERES, res);
            }
            // The stored entry equals the new build unless that build was empty, in which case
            // older groups, possibly from disk, are returned. A tab other than MY_SHOWS with
            // nothing stored gets the premiere groups.
            List stored = (List) concurrentHashMap.get(listType);
            if (stored == null) {
                if (listType == CalendarTab.MY_SHOWS) {
                    return groups;
                }
                return res;
            }
            return stored;
        } catch (Exception e) {
            Log.e("CalendarManager", "Error computing filter " + listType, e);
            return emptyResult;
        }
    }

    /**
     * Streams the feed: 10-second connect and 15-second read timeouts, gzip requested and
     * unwrapped only when the response says so, then a JsonReader over the stream goes to
     * DeviceUtils.parseEpisodes with the window, the time zone and a DuplicateFilter for this
     * instance. Returns null on a status outside 200–299 or on any failure, logging each failure;
     * a parsed list is returned as is, possibly empty.
     */
    public final List fetchCalendarFromNetwork(String urlStr, String startStr, String endStr, TimeZone tz) {
        BufferedInputStream bufferedStream;
        try {
            URLConnection connection = new URL(urlStr).openConnection();
            HttpURLConnection conn = (HttpURLConnection) connection;
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", "PlumeLauncher/1.2 (Android TV)");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            int status = conn.getResponseCode();
            if (200 > status || status >= 300) {
                return null;
            }
            InputStream stream = "gzip".equalsIgnoreCase(conn.getContentEncoding()) ? new GZIPInputStream(conn.getInputStream()) : conn.getInputStream();
            // Wrapped in a 16 KiB buffer unless the stream is already buffered.
            bufferedStream = stream instanceof BufferedInputStream ? (BufferedInputStream) stream : new BufferedInputStream(stream, 16384);
        } catch (Exception e) {
            LauncherUtils2.logWarning("Failed streaming calendar from network: ", e.getMessage(), "CalendarManager");
            return null;
        }
        List parsedEpisodes;
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(bufferedStream, Charsets.UTF_8));
            try {
                parsedEpisodes = DeviceUtils.parseEpisodes(reader, startStr, endStr, tz, new DuplicateFilter(this));
            } catch (Throwable th) {
                kotlin.jdk7.AutoCloseableKt.closeFinally(reader, th);
                throw th;
            }
            kotlin.jdk7.AutoCloseableKt.closeFinally(reader, null);
        } catch (Throwable th) {
            try {
                kotlin.io.CloseableKt.closeFinally(bufferedStream, th);
                throw th;
            } catch (Exception e) {
                LauncherUtils2.logWarning("Failed streaming calendar from network: ", e.getMessage(), "CalendarManager");
                return null;
            }
        }
        // Reached only after a successful parse; the stream is closed here, and a failure while
        // closing discards the parsed list.
        try {
            bufferedStream.close();
            return parsedEpisodes;
        } catch (Exception e) {
            LauncherUtils2.logWarning("Failed streaming calendar from network: ", e.getMessage(), "CalendarManager");
            return null;
        }
    }

    /**
     * Keeps the premieres worth showing. Shows without cached metadata get a lookup first, then
     * the whole metadata map is saved to disk, then each candidate is judged on its metadata. A
     * candidate that still has no metadata, has an empty country list or lists no supported
     * country is dropped on this call.
     */
    public final List filterPremieres(ArrayList newPremieres) {
        if (newPremieres.isEmpty()) {
            return EmptyList.INSTANCE;
        }
        loadPremiereMeta();
        ArrayList toFetch = new ArrayList();
        Iterator it = newPremieres.iterator();
        while (it.hasNext()) {
            CalendarEpisode ep = (CalendarEpisode) it.next();
            if (!this.premiereMeta.containsKey(cacheKey(ep))) {
                toFetch.add(ep);
            }
        }
        if (!toFetch.isEmpty()) {
            // One lookup per cacheKey, so several episodes of one show cost a single task; which
            // shows make the capped batch follows HashMap iteration order.
            HashMap unique = new HashMap();
            for (Object item : toFetch) {
                CalendarEpisode ep = (CalendarEpisode) item;
                String key = cacheKey(ep);
                if (!unique.containsKey(key)) {
                    unique.put(key, ep);
                }
            }
            Collection values = unique.values();
            // Metadata is looked up for at most 8 shows per pass
            Iterable batch = CollectionUtils.take(values, 8);
            ArrayList futures = new ArrayList(ListUtils.sizeOrDefault(batch, 10));
            for (Object item : batch) {
                CalendarEpisode ep = (CalendarEpisode) item;
                BackgroundTask task = new BackgroundTask(this, ep, 4);
                futures.add(metaPool.submit(task));
            }
            // Each future is awaited up to two seconds in turn, so the total wait can reach about
            // 16 seconds; timeouts and task failures are ignored, and a timed-out task is not
            // cancelled.
            for (Object item : futures) {
                Future future = (Future) item;
                try {
                    future.get(2L, TimeUnit.SECONDS);
                } catch (Exception e) {
                }
            }
            try {
                // The entire map, not just new entries, is rewritten in the format
                // loadPremiereMeta reads; season keys become strings, and a null status or first
                // air date is left out.
                JSONObject root = new JSONObject();
                for (Object item : this.premiereMeta.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    String key = (String) entry.getKey();
                    PremiereMeta meta = (PremiereMeta) entry.getValue();
                    JSONObject metaJson = new JSONObject();
                    metaJson.put("countries", new JSONArray(meta.countries));
                    JSONObject seasonsJson = new JSONObject();
                    for (Object seasonItem : meta.seasons.entrySet()) {
                        Map.Entry seasonEntry = (Map.Entry) seasonItem;
                        int season = ((Number) seasonEntry.getKey()).intValue();
                        String seasonDate = (String) seasonEntry.getValue();
                        seasonsJson.put(String.valueOf(season), seasonDate);
                    }
                    metaJson.put("seasons", seasonsJson);
                    String status = meta.status;
                    if (status != null) {
                        metaJson.put("status", status);
                    }
                    String firstAirDate = meta.firstAirDate;
                    if (firstAirDate != null) {
                        metaJson.put("first_air_date", firstAirDate);
                    }
                    root.put(key, metaJson);
                }
                File metaFile = new File(getCacheDirectory(), "simkl_premiere_meta_cache.json");
                String json = root.toString();
                FileUtils.writeText(metaFile, json, Charsets.UTF_8);
            } catch (Exception e2) {
                Log.w("CalendarManager", "Error saving premiere meta cache", e2);
            }
        }
        ArrayList premieres = new ArrayList();
        Iterator it2 = newPremieres.iterator();
        while (it2.hasNext()) {
            CalendarEpisode ep = (CalendarEpisode) it2.next();
            int showEp = ep.episode;
            int showSeason = ep.season;
            String airDate = ep.dateStr;
            if (showEp != 1) {
                continue;
            }
            PremiereMeta meta = (PremiereMeta) this.premiereMeta.get(cacheKey(ep));
            if (meta == null) {
                continue;
            }
            String showStatus = meta.status;
            String firstAir = meta.firstAirDate;
            List countries = meta.countries;
            if (countries.isEmpty()) {
                continue;
            }
            // The first supported country decides whether the premiere is kept
            for (Object item : countries) {
                String country = (String) item;
                String upperCountry = country.toUpperCase(Locale.US);
                if (supportedCountries.contains(upperCountry)) {
                    String seasonDate = (String) meta.seasons.get(showSeason);
                    boolean skip;
                    // With a known season start date, the premiere is skipped if that date is
                    // before a fixed cutoff or more than 45 days before this air date: 50 days
                    // gives 50 > 45 and skips, 30 keeps. Without one, ended or canceled shows are
                    // skipped, and in season 1 a first air date before the cutoff or over 60 days
                    // earlier also skips.
                    if (seasonDate != null && !StringUtils.isBlank(seasonDate) && seasonDate.length() >= 10 && airDate.length() >= 10) {
                        skip = seasonDate.compareTo("2025-01-01") < 0 || daysBetween(seasonDate, airDate) > 45L;
                    } else {
                        skip = (showStatus != null && showStatus.equalsIgnoreCase("Ended"))
                                || (showStatus != null && showStatus.equalsIgnoreCase("Canceled"))
                                || (showSeason == 1 && firstAir != null && !StringUtils.isBlank(firstAir) && firstAir.length() >= 10
                                && (firstAir.compareTo("2025-01-01") < 0 || daysBetween(firstAir, airDate) > 60L));
                    }
                    if (!skip) {
                        premieres.add(ep);
                    }
                    // The loop ends at the first supported country whether the episode was kept or
                    // not; when no listed country is supported, the episode is never added.
                    break;
                }
            }
        }
        return premieres;
    }

    /**
     * The app's cache directory; every file this class reads or writes lives there, and Android
     * may clear it when storage runs low.
     */
    public final File getCacheDirectory() {
        File cacheDir = this.context.getCacheDir();
        return cacheDir;
    }

    /**
     * One file per tab and time zone, with '/' in the zone id replaced so the name stays a single
     * file name. Example: MY_SHOWS in Europe/Berlin gives
     * simkl_cal_groups_v2_MY_SHOWS_Europe_Berlin.json. Changing the time-zone preference points
     * reads and writes at a different file.
     */
    public final File groupCacheFile(CalendarTab listType) {
        String tzId = DerType.timeZoneFromPrefs(this.prefs).getID();
        String safeTz = StringMatcher.replaceChar(tzId, '/', '_');
        return new File(this.context.getCacheDir(), "simkl_cal_groups_v2_" + listType.name() + "_" + safeTz + ".json");
    }

    /**
     * Reads only the in-memory groups, with no I/O; returns null when a tab has none yet. MY_SHOWS
     * gives an empty list while Simkl is disconnected, whatever is cached.
     */
    public final List getCachedGroup(CalendarTab listType) {
        if (listType == CalendarTab.MY_SHOWS) {
            SimklAuth simklManager = SimklAuth.instance;
            if (!SimklAuth.isConnected(this.prefs)) {
                return EmptyList.INSTANCE;
            }
        }
        return (List) this.cachedGroups.get(listType);
    }

    /**
     * Groups the episodes whose dateStr lies within [startStr, endStr] by date, orders the days
     * ascending and labels each for display; inside a day, episodes keep their input order. Today
     * and tomorrow come from the current time in the preferred zone, not from startStr. With
     * capPerDay, a day with more than 15 episodes is sorted by SortComparator3 and cut to its
     * first 15; without it, every episode stays.
     */
    public final ArrayList buildGroups(List episodes, String startStr, String endStr, boolean capPerDay) {
        TimeZone tz = DerType.timeZoneFromPrefs(this.prefs);
        Calendar today = Calendar.getInstance(tz);
        DateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        todayFormat.setTimeZone(tz);
        String todayStr = todayFormat.format(today.getTime());
        Calendar tomorrow = Calendar.getInstance(tz);
        tomorrow.add(6, 1);
        DateFormat tomorrowFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tomorrowFormat.setTimeZone(tz);
        String tomorrowStr = tomorrowFormat.format(tomorrow.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(tz);
        SimpleDateFormat labelFormat = new SimpleDateFormat("EEEE, d MMMM", Locale.US);
        labelFormat.setTimeZone(tz);
        LinkedHashMap grouped = new LinkedHashMap();
        for (CalendarEpisode ep : (List<CalendarEpisode>) episodes) {
            String epDateKey = ep.dateStr;
            if (epDateKey.compareTo(startStr) >= 0 && epDateKey.compareTo(endStr) <= 0) {
                List list = (List) grouped.get(epDateKey);
                if (list == null) {
                    list = new ArrayList();
                    grouped.put(epDateKey, list);
                }
                list.add(ep);
            }
        }
        Collection keys = grouped.keySet();
        List sortedKeys;
        if (keys.size() <= 1) {
            sortedKeys = CollectionUtils.toList(keys);
        } else {
            // Plain string sort, which gives date order for yyyy-MM-dd keys.
            Comparable[] keyArray = (Comparable[]) keys.toArray(new Comparable[0]);
            if (keyArray.length > 1) {
                Arrays.sort(keyArray);
            }
            sortedKeys = ArrayUtils.asList(keyArray);
        }
        ArrayList groups = new ArrayList();
        Iterator it2 = sortedKeys.iterator();
        while (it2.hasNext()) {
            String dateKey = (String) it2.next();
            List dayEpisodes = (List) grouped.get(dateKey);
            if (dayEpisodes == null) {
                continue;
            }
            // Labels use the US-locale "EEEE, d MMMM" pattern (weekday, day, month name); today
            // and tomorrow get a prefix, earlier days an " (Aired)" suffix, and a key that does
            // not parse is shown as it is.
            boolean isToday = ObjectUtils.areEqual(dateKey, todayStr);
            boolean isTomorrow = ObjectUtils.areEqual(dateKey, tomorrowStr);
            boolean isAired = dateKey.compareTo(todayStr) < 0;
            Date date = null;
            try {
                date = sdf.parse(dateKey);
            } catch (Exception e) {
            }
            String dateLabel = date != null ? labelFormat.format(date) : dateKey;
            if (isToday) {
                dateLabel = "Today · " + dateLabel;
            } else if (isTomorrow) {
                dateLabel = "Tomorrow · " + dateLabel;
            } else if (isAired) {
                dateLabel = dateLabel + " (Aired)";
            }
            List groupEpisodes = dayEpisodes;
            if (capPerDay && dayEpisodes.size() > 15) {
                groupEpisodes = CollectionUtils.take(CollectionUtils.sortedBy(groupEpisodes, new SortComparator3(2)), 15);
            }
            groups.add(new CalendarDayGroup(dateKey, dateLabel, isToday, isTomorrow, isAired, groupEpisodes));
        }
        return groups;
    }

    /**
     * Reads one tab's saved groups and keeps those whose date falls in today's window, so a file
     * saved days ago shows only its remaining days. Returns null, never an empty list, when
     * MY_SHOWS is disconnected, when the file is missing or unreadable, or when no group is left.
     */
    public final ArrayList readDiskGroups(CalendarTab listType) {
        SharedPreferences prefs = this.prefs;
        if (listType == CalendarTab.MY_SHOWS) {
            SimklAuth simklManager = SimklAuth.instance;
            if (!SimklAuth.isConnected(prefs)) {
                return null;
            }
        }
        try {
            File file = groupCacheFile(listType);
            if (!file.exists()) {
                return null;
            }
            TimeZone tz = DerType.timeZoneFromPrefs(prefs);
            Calendar today = Calendar.getInstance(tz);
            Calendar start = (Calendar) today.clone();
            start.add(6, -1);
            DateFormat minDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            minDateFormat.setTimeZone(tz);
            String startStr = minDateFormat.format(start.getTime());
            Calendar end = (Calendar) today.clone();
            end.add(6, 14);
            DateFormat maxDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            maxDateFormat.setTimeZone(tz);
            String endStr = maxDateFormat.format(end.getTime());
            String text = FileUtils.readText(file, Charsets.UTF_8);
            JSONArray arr = new JSONArray(text);
            ArrayList groups = new ArrayList();
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                JSONObject groupJson = arr.optJSONObject(i);
                if (groupJson != null) {
                    CalendarDayGroup group = StreamUtils.parseGroup(groupJson);
                    List episodes = group.episodes;
                    String dateStr = group.dateStr;
                    if (dateStr.compareTo(startStr) >= 0 && dateStr.compareTo(endStr) <= 0) {
                        if (!episodes.isEmpty()) {
                            // A cache whose episodes all lack season and episode numbers is stale
                            boolean allUnnumbered = true;
                            for (Object item : episodes) {
                                CalendarEpisode ep = (CalendarEpisode) item;
                                if (ep.season != 0 || ep.episode != 0) {
                                    allUnnumbered = false;
                                    break;
                                }
                            }
                            // One numbered episode is enough to keep a group; the check runs on
                            // each in-window group, and the first group that fails it discards the
                            // whole file.
                            if (allUnnumbered) {
                                file.delete();
                                return null;
                            }
                        }
                        groups.add(group);
                    }
                }
            }
            if (groups.isEmpty()) {
                return null;
            }
            return groups;
        } catch (Exception e) {
            String message = e.getMessage();
            Log.w("CalendarManager", "Failed reading disk cache for " + listType + ": " + message);
            return null;
        }
    }

    /**
     * Returns the cached episodes inside the requested window, together with whether they can be
     * used without a fetch. They can when ignoreTtl is false, the file is under 12 hours old, its
     * saved range covers the request, its time zone matches and at least one episode is in range.
     * Episodes come back even when unusable, so loadCalendar can fall back to them. Example: a
     * file saved yesterday has a max date one day short of today's end, so it fails the range test
     * whatever its age.
     */
    public final CachedResult readFilteredCache(String minDateStr, String maxDateStr, String timezoneKey, boolean ignoreTtl) {
        File cacheFile = new File(this.context.getCacheDir(), "simkl_filtered_tv.json");
        // A missing or zero-length file, or one without an episodes array, gives (null, false),
        // which loadCalendar treats as no cache and answers from the raw file if the network
        // fails.
        if (!cacheFile.exists() || cacheFile.length() == 0) {
            return new CachedResult(null, Boolean.FALSE);
        }
        try {
            String text = FileUtils.readText(cacheFile, Charsets.UTF_8);
            JSONObject cacheJson = new JSONObject(text);
            long timestamp = cacheJson.optLong("timestamp", 0L);
            String cacheMinDate = cacheJson.optString("minDateStr", "");
            String cacheMaxDate = cacheJson.optString("maxDateStr", "");
            String cacheTimezone = cacheJson.optString("timezone", "");
            JSONArray episodesArr = cacheJson.optJSONArray("episodes");
            if (episodesArr == null) {
                return new CachedResult(null, Boolean.FALSE);
            }
            ArrayList episodes = new ArrayList(episodesArr.length());
            int length = episodesArr.length();
            for (int i = 0; i < length; i++) {
                JSONObject episodeJson = episodesArr.optJSONObject(i);
                if (episodeJson != null) {
                    CalendarEpisode ep = FeedbackParser.parseEpisode(episodeJson);
                    String epDate = ep.dateStr;
                    if (epDate.compareTo(minDateStr) >= 0 && epDate.compareTo(maxDateStr) <= 0) {
                        episodes.add(ep);
                    }
                }
            }
            boolean isFresh = System.currentTimeMillis() - timestamp < 12 * 60 * 60 * 1000;
            boolean rangeValid = !StringUtils.isBlank(cacheMinDate) && cacheMinDate.compareTo(minDateStr) <= 0
                    && !StringUtils.isBlank(cacheMaxDate) && cacheMaxDate.compareTo(maxDateStr) >= 0
                    && ObjectUtils.areEqual(cacheTimezone, timezoneKey);
            boolean good = !ignoreTtl && isFresh && rangeValid && !episodes.isEmpty();
            return new CachedResult(episodes, good);
        } catch (Exception e) {
            Log.w("CalendarManager", "Failed reading filtered calendar cache: " + e.getMessage());
            return new CachedResult(null, Boolean.FALSE);
        }
    }

    /**
     * Fills premiereMeta from the JSON that filterPremieres writes. Country codes are upper-cased
     * with blanks dropped, season dates are keyed by int with unparsable keys and blank dates
     * dropped, and a blank status or first air date is stored as null. Entries are added to the
     * map without clearing it first.
     */
    public final void loadPremiereMeta() {
        if (this.metaCacheLoaded) {
            return;
        }
        // Set before reading, so a missing or broken file is never retried by this instance.
        this.metaCacheLoaded = true;
        File file = new File(getCacheDirectory(), "simkl_premiere_meta_cache.json");
        if (!file.exists()) {
            return;
        }
        try {
            String text = FileUtils.readText(file, Charsets.UTF_8);
            JSONObject root = new JSONObject(text);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject metaJson = root.optJSONObject(key);
                if (metaJson == null) {
                    continue;
                }
                JSONArray countriesJson = metaJson.optJSONArray("countries");
                ArrayList countries = new ArrayList();
                if (countriesJson != null) {
                    int length = countriesJson.length();
                    for (int i = 0; i < length; i++) {
                        String country = countriesJson.optString(i);
                        if (country != null && !StringUtils.isBlank(country)) {
                            String upperCountry = country.toUpperCase(Locale.US);
                            countries.add(upperCountry);
                        }
                    }
                }
                JSONObject seasonsJson = metaJson.optJSONObject("seasons");
                HashMap map = new HashMap();
                if (seasonsJson != null) {
                    Iterator<String> seasonKeys = seasonsJson.keys();
                    while (seasonKeys.hasNext()) {
                        String seasonStr = seasonKeys.next();
                        Integer season = IntParser.parseIntOrNull(seasonStr);
                        if (season != null) {
                            String seasonDate = seasonsJson.optString(seasonStr, "");
                            if (StringUtils.isBlank(seasonDate)) {
                                seasonDate = null;
                            }
                            if (seasonDate != null) {
                                map.put(season, seasonDate);
                            }
                        }
                    }
                }
                String status = metaJson.optString("status", "");
                if (StringUtils.isBlank(status)) {
                    status = null;
                }
                String firstAirDate = metaJson.optString("first_air_date", "");
                if (StringUtils.isBlank(firstAirDate)) {
                    firstAirDate = null;
                }
                this.premiereMeta.put(key, new PremiereMeta(countries, map, status, firstAirDate));
            }
        } catch (Exception e) {
            Log.w("CalendarManager", "Error loading premiere meta cache", e);
        }
    }

    /**
     * Replaces every show set from the file that saveUserShows writes and reports success as
     * whether any title was loaded. The sets are cleared only after the file has parsed, so a
     * missing or malformed file leaves them untouched. A file holding ids but no titles counts as
     * a failure, which makes refreshUserShows fetch.
     */
    public final boolean loadUserShows() {
        try {
            File file = new File(getCacheDirectory(), "simkl_user_shows.json");
            if (!file.exists()) {
                return false;
            }
            JSONObject root = new JSONObject(FileUtils.readText(file, Charsets.UTF_8));
            JSONArray showsArray = root.optJSONArray("shows");
            JSONArray imdbArray = root.optJSONArray("imdb");
            JSONArray tmdbArray = root.optJSONArray("tmdb");
            JSONArray simklArray = root.optJSONArray("simkl");
            JSONArray watchedArray = root.optJSONArray("watched_episodes");
            JSONArray completedShowsArray = root.optJSONArray("completed_shows");
            JSONArray completedImdbArray = root.optJSONArray("completed_imdb");
            JSONArray completedTmdbArray = root.optJSONArray("completed_tmdb");
            JSONArray completedTitlesArray = root.optJSONArray("completed_titles");
            this.trackedTitles.clear();
            this.trackedImdbIds.clear();
            this.trackedTmdbIds.clear();
            this.trackedSimklIds.clear();
            this.watchedEpisodeKeys.clear();
            this.completedSimklIds.clear();
            this.completedImdbIds.clear();
            this.completedTmdbIds.clear();
            this.completedTitles.clear();
            if (showsArray != null) {
                int length = showsArray.length();
                for (int i = 0; i < length; i++) {
                    this.trackedTitles.add(showsArray.optString(i));
                }
            }
            if (imdbArray != null) {
                int length = imdbArray.length();
                for (int i = 0; i < length; i++) {
                    this.trackedImdbIds.add(imdbArray.optString(i));
                }
            }
            if (tmdbArray != null) {
                int length = tmdbArray.length();
                for (int i = 0; i < length; i++) {
                    // optInt gives 0 for an entry it cannot read, and that 0 is stored as it is.
                    this.trackedTmdbIds.add(Integer.valueOf(tmdbArray.optInt(i)));
                }
            }
            if (simklArray != null) {
                int length = simklArray.length();
                for (int i = 0; i < length; i++) {
                    this.trackedSimklIds.add(Integer.valueOf(simklArray.optInt(i)));
                }
            }
            if (watchedArray != null) {
                int length = watchedArray.length();
                for (int i = 0; i < length; i++) {
                    this.watchedEpisodeKeys.add(watchedArray.optString(i));
                }
            }
            if (completedShowsArray != null) {
                int length = completedShowsArray.length();
                for (int i = 0; i < length; i++) {
                    this.completedSimklIds.add(Integer.valueOf(completedShowsArray.optInt(i)));
                }
            }
            if (completedImdbArray != null) {
                int length = completedImdbArray.length();
                for (int i = 0; i < length; i++) {
                    this.completedImdbIds.add(completedImdbArray.optString(i));
                }
            }
            if (completedTmdbArray != null) {
                int length = completedTmdbArray.length();
                for (int i = 0; i < length; i++) {
                    this.completedTmdbIds.add(Integer.valueOf(completedTmdbArray.optInt(i)));
                }
            }
            if (completedTitlesArray != null) {
                int length = completedTitlesArray.length();
                for (int i = 0; i < length; i++) {
                    this.completedTitles.add(completedTitlesArray.optString(i));
                }
            }
            boolean isEmpty = this.trackedTitles.isEmpty();
            this.userShowsLoaded = !isEmpty;
            return !isEmpty;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Without forceRefresh, it returns early when titles are in memory or can be loaded from disk.
     * Otherwise it needs a connected account and an access token: when disconnected it clears
     * everything and marks shows as loaded; with no token it returns with nothing changed. The six
     * Simkl lists are fetched in order into fresh sets; only the watching lists add
     * watched-episode keys, and only the completed lists fill the completed sets.
     */
    public final void refreshUserShows(boolean forceRefresh) {
        if (!forceRefresh) {
            boolean showsLoaded = this.userShowsLoaded && !this.trackedTitles.isEmpty();
            if (showsLoaded) {
                return;
            }
            if (loadUserShows()) {
                return;
            }
        }
        SharedPreferences prefs = this.prefs;
        SimklAuth simklManager = SimklAuth.instance;
        if (!SimklAuth.isConnected(prefs)) {
            clearUserShows();
            this.userShowsLoaded = true;
            return;
        }
        long myAuthSession = SimklAuth.sessionId.get();
        String myAccount = SimklAuth.getAccountName(this.prefs);
        String token = SimklAuth.getAccessToken(this.prefs);
        if (token == null) {
            return;
        }
        String clientId = SimklAuth.getClientId(this.prefs);
        if (clientId == null) {
            // A missing client id becomes blank, and fetchJson then leaves the simkl-api-key
            // header out.
            clientId = "";
        }
        try {
            HashSet newTrackedTitles = new HashSet();
            HashSet newTrackedImdbIds = new HashSet();
            HashSet newTrackedTmdbIds = new HashSet();
            HashSet newTrackedSimklIds = new HashSet();
            HashSet newWatchedEpisodeKeys = new HashSet();
            HashSet newCompletedSimkl = new HashSet();
            HashSet newCompletedImdb = new HashSet();
            HashSet newCompletedTmdb = new HashSet();
            HashSet newCompletedTitles = new HashSet();
            // Any failed request throws out of this block before the live sets are touched, so
            // they keep their previous contents.
            collectUserShows(this, newTrackedTitles, newTrackedImdbIds, newTrackedTmdbIds, newTrackedSimklIds, newWatchedEpisodeKeys, newCompletedSimkl, newCompletedImdb, newCompletedTmdb, newCompletedTitles, fetchOrThrow("https://api.simkl.com/sync/all-items/shows/watching?extended=full&episode_watched_at=yes", token, clientId), true, false);
            collectUserShows(this, newTrackedTitles, newTrackedImdbIds, newTrackedTmdbIds, newTrackedSimklIds, newWatchedEpisodeKeys, newCompletedSimkl, newCompletedImdb, newCompletedTmdb, newCompletedTitles, fetchOrThrow("https://api.simkl.com/sync/all-items/shows/plantowatch", token, clientId), false, false);
            collectUserShows(this, newTrackedTitles, newTrackedImdbIds, newTrackedTmdbIds, newTrackedSimklIds, newWatchedEpisodeKeys, newCompletedSimkl, newCompletedImdb, newCompletedTmdb, newCompletedTitles, fetchOrThrow("https://api.simkl.com/sync/all-items/anime/watching?extended=full&episode_watched_at=yes", token, clientId), true, false);
            collectUserShows(this, newTrackedTitles, newTrackedImdbIds, newTrackedTmdbIds, newTrackedSimklIds, newWatchedEpisodeKeys, newCompletedSimkl, newCompletedImdb, newCompletedTmdb, newCompletedTitles, fetchOrThrow("https://api.simkl.com/sync/all-items/anime/plantowatch", token, clientId), false, false);
            collectUserShows(this, newTrackedTitles, newTrackedImdbIds, newTrackedTmdbIds, newTrackedSimklIds, newWatchedEpisodeKeys, newCompletedSimkl, newCompletedImdb, newCompletedTmdb, newCompletedTitles, fetchOrThrow("https://api.simkl.com/sync/all-items/shows/completed", token, clientId), false, true);
            collectUserShows(this, newTrackedTitles, newTrackedImdbIds, newTrackedTmdbIds, newTrackedSimklIds, newWatchedEpisodeKeys, newCompletedSimkl, newCompletedImdb, newCompletedTmdb, newCompletedTitles, fetchOrThrow("https://api.simkl.com/sync/all-items/anime/completed", token, clientId), false, true);
            long sessionNow = SimklAuth.sessionId.get();
            String accountNow = SimklAuth.getAccountName(this.prefs);
            // Results are discarded if the account or session changed while fetching
            if (sessionNow == myAuthSession && accountNow.equals(myAccount) && SimklAuth.isConnected(this.prefs)) {
                // The final fields are cleared and refilled in place, so every method holding them
                // sees the new contents; the result is then saved to disk.
                this.trackedTitles.clear();
                this.trackedTitles.addAll(newTrackedTitles);
                this.trackedImdbIds.clear();
                this.trackedImdbIds.addAll(newTrackedImdbIds);
                this.trackedTmdbIds.clear();
                this.trackedTmdbIds.addAll(newTrackedTmdbIds);
                this.trackedSimklIds.clear();
                this.trackedSimklIds.addAll(newTrackedSimklIds);
                this.watchedEpisodeKeys.clear();
                this.watchedEpisodeKeys.addAll(newWatchedEpisodeKeys);
                this.completedSimklIds.clear();
                this.completedSimklIds.addAll(newCompletedSimkl);
                this.completedImdbIds.clear();
                this.completedImdbIds.addAll(newCompletedImdb);
                this.completedTmdbIds.clear();
                this.completedTmdbIds.addAll(newCompletedTmdb);
                this.completedTitles.clear();
                this.completedTitles.addAll(newCompletedTitles);
                this.userShowsLoaded = true;
                saveUserShows();
                return;
            }
            Log.w("CalendarManager", "User shows fetch rejected: account or session changed during fetch");
        } catch (Exception e) {
            LauncherUtils2.logWarning("Failed loading user tracked shows: ", e.getMessage(), "CalendarManager");
        }
    }

    /**
     * Overwrites the tab's file for the current time zone with each group's toJson; a failure is
     * logged, and the in-memory groups still stand.
     */
    public final void saveGroups(CalendarTab listType, ArrayList groups) {
        try {
            File file = groupCacheFile(listType);
            JSONArray arr = new JSONArray();
            Iterator it2 = groups.iterator();
            while (it2.hasNext()) {
                arr.put(((CalendarDayGroup) it2.next()).toJson());
            }
            String json = arr.toString();
            FileUtils.writeText(file, json, Charsets.UTF_8);
        } catch (Exception e) {
            String message = e.getMessage();
            Log.w("CalendarManager", "Failed saving disk cache for " + listType + ": " + message);
        }
    }

    /**
     * Writes the episode list with its window, its time zone and a timestamp that
     * readFilteredCache uses for its 12-hour check. An empty list is not saved, so an empty fetch
     * never replaces a useful cache.
     */
    public final void saveFilteredCache(String minDateStr, String maxDateStr, String timezoneKey, List episodes) {
        if (episodes.isEmpty()) {
            return;
        }
        try {
            JSONObject root = new JSONObject();
            root.put("version", 1);
            root.put("timestamp", System.currentTimeMillis());
            root.put("minDateStr", minDateStr);
            root.put("maxDateStr", maxDateStr);
            root.put("timezone", timezoneKey);
            JSONArray out = new JSONArray();
            Iterator it2 = episodes.iterator();
            while (it2.hasNext()) {
                out.put(((CalendarEpisode) it2.next()).toJson());
            }
            root.put("episodes", out);
            File target = new File(this.context.getCacheDir(), "simkl_filtered_tv.json");
            File temp = new File(this.context.getCacheDir(), "simkl_filtered_tv.json.tmp");
            String json = root.toString();
            // Written to a temporary file first so a failed write keeps the old cache
            FileUtils.writeText(temp, json, Charsets.UTF_8);
            // A zero-length temp file leaves the old target in place; otherwise the target is
            // deleted before the rename.
            if (temp.length() > 0) {
                if (target.exists()) {
                    target.delete();
                }
                temp.renameTo(target);
            }
        } catch (Exception e) {
            LauncherUtils2.logWarning("Failed saving filtered calendar cache: ", e.getMessage(), "CalendarManager");
        }
    }

    /**
     * Saves the nine sets as JSON arrays under the keys that loadUserShows reads. Nothing is
     * written while disconnected, and write errors are ignored.
     */
    public final void saveUserShows() {
        SimklAuth simklManager = SimklAuth.instance;
        if (!SimklAuth.isConnected(this.prefs)) {
            return;
        }
        try {
            JSONObject root = new JSONObject();
            root.put("shows", new JSONArray(this.trackedTitles));
            root.put("imdb", new JSONArray(this.trackedImdbIds));
            root.put("tmdb", new JSONArray(this.trackedTmdbIds));
            root.put("simkl", new JSONArray(this.trackedSimklIds));
            root.put("watched_episodes", new JSONArray(this.watchedEpisodeKeys));
            root.put("completed_shows", new JSONArray(this.completedSimklIds));
            root.put("completed_imdb", new JSONArray(this.completedImdbIds));
            root.put("completed_tmdb", new JSONArray(this.completedTmdbIds));
            root.put("completed_titles", new JSONArray(this.completedTitles));
            File cacheFile = new File(getCacheDirectory(), "simkl_user_shows.json");
            String json = root.toString();
            FileUtils.writeText(cacheFile, json, Charsets.UTF_8);
        } catch (Exception e) {
        }
    }

    /**
     * Fallback source for loadCalendar: parses the raw feed file with the window and time zone but
     * without a duplicate filter. A non-empty result is saved as the filtered cache and the raw
     * file deleted, so later calls read the filtered cache instead; an empty result is returned as
     * an empty list and the file is kept. Any failure gives null.
     */
    public final List loadRawCache(String startStr, String endStr, String timezoneKey, TimeZone tz) {
        File rawFile = new File(this.context.getCacheDir(), "simkl_raw_tv.json");
        if (!rawFile.exists() || rawFile.length() == 0) {
            return null;
        }
        BufferedInputStream bufferedInputStream;
        try {
            FileInputStream fileInputStream = new FileInputStream(rawFile);
            bufferedInputStream = new BufferedInputStream(fileInputStream, 8192);
        } catch (Exception e) {
            return null;
        }
        List convertedEpisodes;
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(bufferedInputStream, Charsets.UTF_8));
            try {
                convertedEpisodes = DeviceUtils.parseEpisodes(reader, startStr, endStr, tz, null);
            } catch (Throwable th) {
                kotlin.jdk7.AutoCloseableKt.closeFinally(reader, th);
                throw th;
            }
            kotlin.jdk7.AutoCloseableKt.closeFinally(reader, null);
        } catch (Throwable th) {
            try {
                kotlin.io.CloseableKt.closeFinally(bufferedInputStream, th);
                throw th;
            } catch (Exception e) {
                return null;
            }
        }
        // A failure while closing the stream or deleting the file discards the parsed list and
        // returns null.
        try {
            bufferedInputStream.close();
            if (!convertedEpisodes.isEmpty()) {
                saveFilteredCache(startStr, endStr, timezoneKey, convertedEpisodes);
                rawFile.delete();
            }
            return convertedEpisodes;
        } catch (Exception e) {
            return null;
        }
    }
}
