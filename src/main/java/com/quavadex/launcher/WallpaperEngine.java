/*
 * Builds poster wallpapers from online title lists and rotates through them. generate sets the
 * shared generating flag and queues fetchAll on a single daemon executor thread. fetchAll turns
 * each known source key into a TMDB or Simkl list and has storeItem stage every title that has a
 * backdrop in a fresh directory. Only a non-empty batch replaces cacheRoot; render then runs on
 * the same thread and posts results through the main-thread handler. Every background job
 * (generation, re-render, directory scan) goes through that one executor, so they run one after
 * another. Settings, the rotation index and its change time are kept in the preferences file named
 * home.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SofaDrop: the generated poster wallpapers. generate() fetches titles from the chosen sources
 * (TMDB lists), stores each one's raw images and info.json under cacheRoot, then renders every
 * cached item into wallpaperDir as wp_NNN_id.jpg (with its .json). The settings (style, ratings,
 * cast, providers, watched mode, rotation interval) live in prefs.
 */
public final class WallpaperEngine {
    /** True while a generation runs; a second one is not started meanwhile. */
    public static final AtomicBoolean generating = new AtomicBoolean(false);

    private static final String TAG = "SofadropEngine";
    private static final String TMDB_API = "https://api.themoviedb.org/3/";
    private static final String TMDB_KEY = "YOUR_TMDB_API_KEY";
    private static final String TMDB_IMAGES = "https://image.tmdb.org/t/p/";
    /**
     * A total across all sources together: fetchAll stops adding once 20 items are staged, so
     * sources later in the set may contribute nothing.
     */
    private static final int MAX_ITEMS = 20;
    /** The labels of the Simkl sources (their posters name SIMKL as the source). */
    private static final List<String> SIMKL_LABELS = java.util.Arrays.asList("Plan to Watch", "Watching", "Anime");

    /**
     * Holds the application context when one exists, rather than the passed context, so a
     * long-lived engine does not keep an Activity reachable.
     */
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Bound to the main looper; onResult counts and scan results are posted through it, so their
     * callbacks run on the main thread.
     */
    public final Handler handler;
    /** One directory per fetched title: raw_backdrop.jpg, raw_logo.png, info.json. */
    public final File cacheRoot;
    /**
     * The same File object as cacheRoot; both names refer to one directory.
     */
    public final File cacheDir;
    /** The rendered wallpapers. */
    public final File wallpaperDir;
    /**
     * The same File object as wallpaperDir.
     */
    public final File wallpapersDir;
    /**
     * One thread, so fetches, renders and scans queued here never overlap and run in submission
     * order; the daemon flag lets the process end without waiting for it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sofadrop");
        thread.setDaemon(true);
        return thread;
    });

    public WallpaperEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = context.getSharedPreferences("home", Context.MODE_PRIVATE);
        this.handler = new Handler(Looper.getMainLooper());
        File filesDir = context.getFilesDir();
        // Nothing is created here: fetchAll makes cacheRoot, and wallpaperDir is only listed,
        // where a missing directory counts as no posters.
        this.cacheRoot = new File(filesDir, "sofadrop_cache");
        this.cacheDir = this.cacheRoot;
        this.wallpaperDir = new File(filesDir, "sofadrop_wallpapers");
        this.wallpapersDir = this.wallpaperDir;
    }

    // Settings.

    /** "full", "logo" or "backdrop". */
    public String getLayoutName() {
        return prefs.getString("sofadrop_style", "full");
    }

    public void setStyle(String style) {
        prefs.edit().putString("sofadrop_style", style).apply();
    }

    public void setSources(Set sources) {
        // Stores a copy, so later changes to the caller's set do not reach the preferences.
        prefs.edit().putStringSet("sofadrop_sources", new LinkedHashSet<String>(sources)).apply();
    }

    public Set<String> getSources() {
        // Defaults to the single TMDB weekly trending source when nothing was chosen; the returned
        // set should be treated as read-only.
        return prefs.getStringSet("sofadrop_sources", Collections.singleton("tmdb:trending"));
    }

    public boolean showRatings() {
        return prefs.getBoolean("sofadrop_show_ratings", true);
    }

    public boolean showCast() {
        return prefs.getBoolean("sofadrop_show_cast", true);
    }

    public boolean showProviders() {
        return prefs.getBoolean("sofadrop_show_providers", true);
    }

    /** Whether the rendered poster shows the ratings block. */
    public boolean isBlurEnabled() {
        return showRatings();
    }

    /** Whether the rendered poster shows the cast line. */
    public boolean isDimEnabled() {
        return showCast();
    }

    public boolean showProviderLogos() {
        return showProviders();
    }

    /** "mark" (badge watched titles), "hide" or "show". */
    public String getWatchedMode() {
        return prefs.getString("sofadrop_watched_mode", "mark");
    }

    public int intervalMinutes() {
        return prefs.getInt("sofadrop_interval_minutes", 30);
    }

    /** How often (in minutes) the shown wallpaper changes. */
    public void setIntervalMinutes(int minutes) {
        prefs.edit().putInt("sofadrop_interval_minutes", minutes).apply();
    }

    // Rendering.

    /** Re-renders the cached items with the current settings; onDone runs once one is shown. */
    public static void runAsync(WallpaperEngine engine, kotlin.jvm.functions.Function0 onDone) {
        // Queued behind any running generation on the shared executor; no poster count is reported
        // because render gets a null onResult.
        engine.executor.execute(() -> engine.render(onDone, null));
    }

    /**
     * Like runAsync; onResult is then handed the number of rendered posters (0 when none), through
     * TransferTask 24.
     */
    public void observe(kotlin.jvm.functions.Function0 onDone, UnaryFunction onResult) {
        // The task renders first and then counts the wp_*.jpg files, so the count describes the
        // fresh output; render itself gets no onResult here, and the count reaches onResult only
        // through TransferTask.
        new TransferTask(this, (Task) () -> {
            render(onDone, null);
            return posterNames().length;
        }, onResult, 24).run();
    }

    private void render(final kotlin.jvm.functions.Function0 onDone, final UnaryFunction onResult) {
        // BackgroundTask2 in mode 1 is run in place on the current thread; onDone fires only for
        // an EngineMessage whose code is 2, and every other message is ignored.
        new BackgroundTask2(this, (UnaryFunction) message -> {
            if (message instanceof EngineMessage && ((EngineMessage) message).code == 2 && onDone != null) {
                onDone.invoke();
            }
            return kotlin.Unit.INSTANCE;
        }, 1).run();
        if (onResult != null) {
            // Counted after run() returns, then copied into a final local so the posted lambda
            // reports the number seen at that moment.
            int count = posterNames().length;
            handler.post(() -> onResult.invoke(count));
        }
    }

    private String[] posterNames() {
        // Only files named wp_*.jpg count as posters, so the .json files beside them are left out;
        // list returns null for a missing or unreadable directory, which becomes an empty array.
        String[] names = wallpaperDir.list((dir, name) -> name.startsWith("wp_") && name.endsWith(".jpg"));
        return names == null ? new String[0] : names;
    }

    /** Hands callback the message on the main thread. */
    public void notifyResult(final UnaryFunction callback, final EngineMessage message) {
        // Posting keeps the callback on the main thread even when notifyResult is called from the
        // executor.
        handler.post(() -> callback.invoke(message));
    }

    /** Runs the directory scan task and hands its result to callback on the main thread. */
    public static void startScanning(final WallpaperEngine engine, final Task directory, final UnaryFunction callback) {
        // The task runs on the executor thread after any queued generation or render, and its
        // result, which may be null, is handed over on the main thread.
        engine.executor.execute(() -> {
            final Object result = directory.execute();
            engine.handler.post(() -> callback.invoke(result));
        });
    }

    /** Shows the next rendered wallpaper (wrapping around) and notes when it changed. */
    public void rotate() {
        // The posters are counted on every call, so a smaller set after a regeneration still wraps
        // correctly.
        int count = posterNames().length;
        // With 5 posters and stored index 4, next is (4+1)%5 = 0; with a stored 7 and only 3
        // posters, next is 8%3 = 2; with no posters the index resets to 0.
        int next = count <= 0 ? 0 : (prefs.getInt("sofadrop_current_index", 0) + 1) % count;
        // The index and its change time are written in one edit, so they are saved together.
        prefs.edit().putInt("sofadrop_current_index", next).putLong("sofadrop_changed_at", System.currentTimeMillis()).apply();
    }

    /** The item stored in an info.json. */
    public WallpaperInfo parseItem(JSONObject info) {
        // storeItem writes empty strings for an absent logo or id, and these become null in the
        // WallpaperInfo.
        String logoPath = info.optString("logoPath", "");
        String imdbId = info.optString("imdbId", "");
        List<String> cast = new ArrayList<>();
        JSONArray castArray = info.optJSONArray("cast");
        if (castArray != null) {
            for (int i = 0; i < castArray.length(); i++) {
                cast.add(castArray.optString(i));
            }
        }
        // The sourceProvider text, SIMKL or TMDB as storeItem writes it, is mapped back through
        // SourceProvider.valueOf; a missing key reads as TMDB and a missing sourceLabel as
        // Trending.
        return new WallpaperInfo(info.optInt("id"), info.optBoolean("isMovie", true), info.optString("title"),
                info.optString("overview"), info.optString("year"), info.optDouble("rating", 0.0),
                info.optString("extraInfo"), info.optString("genres"), info.optString("backdropPath"),
                logoPath.isEmpty() ? null : logoPath, Collections.<String>emptyList(), null,
                info.optString("sourceLabel", "Trending"), SourceProvider.valueOf(info.optString("sourceProvider", "TMDB")), ratings(info.optDouble("rating", 0.0)),
                cast, null, imdbId.isEmpty() ? null : imdbId);
    }

    /** The TMDB user score as the poster's rating badge; none without votes. */
    private static List<MediaRating> ratings(double rating) {
        // Locale.US keeps a decimal point on any device locale; 7.456 becomes 7.5 and 8 becomes
        // 8.0, while 0 or a negative score gives an empty list.
        return rating > 0 ? Collections.singletonList(new MediaRating("TMDB", String.format(java.util.Locale.US, "%.1f", rating), R.drawable.ic_rating_tmdb))
                : Collections.<MediaRating>emptyList();
    }

    // Generation.

    /**
     * Fetches the titles of the chosen sources into the cache and renders them. onDone runs once a
     * wallpaper is shown; onResult gets the number of posters, 0 when nothing could be fetched.
     * Does nothing while another generation runs.
     */
    public void generate(final kotlin.jvm.functions.Function0 onDone, final UnaryFunction onResult) {
        // compareAndSet claims the flag atomically, so of two overlapping calls only one queues
        // work; the other returns at once without calling onDone or onResult.
        if (!generating.compareAndSet(false, true)) {
            return;
        }
        executor.execute(() -> {
            try {
                int fetched = fetchAll();
                // Throwing sends the empty case through the catch below, so onResult hears 0 just
                // as for a failure, and render is skipped, leaving the previous wallpapers in
                // place.
                if (fetched == 0) {
                    throw new IllegalStateException("No titles could be fetched");
                }
                render(onDone, onResult);
            } catch (Exception e) {
                Log.e(TAG, "Generation failed", e);
                if (onResult != null) {
                    handler.post(() -> onResult.invoke(0));
                }
            } finally {
                // Cleared in finally so a failed run does not block later generations; the flag
                // stays set from the call until the queued job ends, including time spent waiting
                // behind other executor work.
                generating.set(false);
            }
        });
    }

    /** The TMDB list path and label of a source key such as "tmdb:trending", or null. */
    private static String[] tmdbList(String source) {
        // Each known key maps to a TMDB list endpoint and the label stored with its titles; simkl:
        // keys and any unknown key give null.
        switch (source) {
            case "tmdb:trending":
                return new String[]{"trending/all/week", "Trending"};
            case "tmdb:now_playing":
                return new String[]{"movie/now_playing", "Now Playing"};
            case "tmdb:upcoming":
                return new String[]{"movie/upcoming", "Upcoming"};
            case "tmdb:top_rated":
                return new String[]{"movie/top_rated", "Top Rated"};
            case "tmdb:on_the_air":
                return new String[]{"tv/on_the_air", "On The Air"};
            default:
                return null;
        }
    }

    private int fetchAll() throws Exception {
        // On by default: a title met again in a later source of the same run is skipped. Identity
        // is the media kind plus the TMDB id, so a movie and a show sharing an id are both kept.
        boolean excludeDuplicates = prefs.getBoolean("sofadrop_exclude_duplicates", true);
        HashSet<String> seen = new HashSet<>();
        ArrayList<File> fresh = new ArrayList<>();
        // Items go into a fresh timestamped staging directory first, so a run that stores nothing
        // leaves cacheRoot untouched.
        File staging = new File(context.getFilesDir(), "sofadrop_fetch_" + System.currentTimeMillis());
        staging.mkdirs();
        for (String source : getSources()) {
            String[] list = tmdbList(source);
            // Keys that are neither a known TMDB list nor a simkl: list are ignored.
            if (list == null && !source.startsWith("simkl:")) {
                continue;
            }
            JSONArray results;
            try {
                // A TMDB source costs one request whose results array is read; a Simkl source goes
                // through simklTitles, which returns null without a sign-in, and the results ==
                // null check below then skips it.
                results = list != null ? new JSONObject(httpGet(TMDB_API + list[0] + "?api_key=" + TMDB_KEY)).optJSONArray("results")
                        : simklTitles(source);
                if (list == null) {
                    // Simkl sources get an empty path, so the media_type fallback below becomes
                    // movie, plus one of the three Simkl labels that storeItem uses to mark the
                    // item as SIMKL; simkl:watching gives Watching, and any simkl: key other than
                    // anime or watching gives Plan to Watch.
                    list = new String[]{"", source.equals("simkl:anime") ? "Anime" : source.equals("simkl:watching") ? "Watching" : "Plan to Watch"};
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed fetching " + source, e);
                continue;
            }
            if (results == null) {
                continue;
            }
            // The fresh.size() bound applies MAX_ITEMS across all sources, in the order getSources
            // yields them.
            for (int i = 0; i < results.length() && fresh.size() < MAX_ITEMS; i++) {
                JSONObject result = results.optJSONObject(i);
                if (result == null) {
                    continue;
                }
                // Trending results carry their own media_type, but the other TMDB lists do not, so
                // the path prefix decides: tv/on_the_air gives tv and movie/upcoming gives movie.
                // Any value other than tv counts as a movie.
                String mediaType = result.optString("media_type", list[0].startsWith("tv/") ? "tv" : "movie");
                boolean isMovie = !mediaType.equals("tv");
                // For example movie_550 or tv_1399; the key also names the staging subdirectory
                // and, later, the cache entry.
                String key = (isMovie ? "movie_" : "tv_") + result.optInt("id");
                // seen.add always runs, so the set holds every key met; a repeat is skipped only
                // when excludeDuplicates is on.
                if (!seen.add(key) && excludeDuplicates) {
                    continue;
                }
                File itemDir = new File(staging, key);
                try {
                    // storeItem returns false for titles without a backdrop; those are neither
                    // counted nor kept.
                    if (storeItem(result, isMovie, list[1], itemDir)) {
                        fresh.add(itemDir);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Failed caching " + key, e);
                    // A half-written item directory is removed so that it is not moved into the
                    // cache.
                    FileUtils.deleteRecursively(itemDir);
                }
            }
        }
        if (!fresh.isEmpty()) {
            // The fetched items replace the old cache.
            FileUtils.deleteRecursively(cacheRoot);
            cacheRoot.mkdirs();
            for (File itemDir : fresh) {
                // Each staged directory keeps its key as its name under cacheRoot.
                FileUtils.transferFile(itemDir, new File(cacheRoot, itemDir.getName()));
            }
        }
        // The staging directory is removed whether or not anything was moved.
        FileUtils.deleteRecursively(staging);
        // generate checks this count; 0 means the old cache and wallpapers were kept.
        return fresh.size();
    }

    /**
     * The titles of a Simkl list of the signed-in account (plan to watch, watching, anime) as TMDB
     * details with their media_type; null without a Simkl sign-in.
     */
    private JSONArray simklTitles(String source) throws Exception {
        String token = SimklAuth.getAccessToken(prefs);
        if (token == null) {
            return null;
        }
        // simkl:watching gives status watching and requests movies/watching and shows/watching;
        // simkl:anime requests only anime.
        String status = source.substring("simkl:".length());
        String[] paths = status.equals("anime") ? new String[]{"anime"} : new String[]{"movies/" + status, "shows/" + status};
        JSONArray titles = new JSONArray();
        for (String path : paths) {
            // Unlike httpGet, this request sends the Simkl bearer token and client id headers and
            // never checks the status; an error status makes getInputStream throw, and fetchAll
            // then skips the source.
            HttpURLConnection connection = (HttpURLConnection) new URL("https://api.simkl.com/sync/all-items/" + path).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + token);
            connection.setRequestProperty("simkl-api-key", SimklAuth.getClientId(prefs));
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            JSONObject answer;
            try (InputStream in = connection.getInputStream()) {
                answer = new JSONObject(new String(kotlin.io.ByteStreamsKt.readBytes(in), "UTF-8"));
            } finally {
                connection.disconnect();
            }
            // The answer's array is keyed by the path's first segment: movies, shows or anime.
            JSONArray items = answer.optJSONArray(path.contains("/") ? path.substring(0, path.indexOf('/')) : path);
            for (int i = 0; items != null && i < items.length(); i++) {
                // An entry with a movie object is a movie; otherwise its show object is used and
                // the entry counts as TV, which includes anime entries.
                JSONObject media = items.getJSONObject(i).optJSONObject("movie");
                boolean isMovie = media != null;
                media = isMovie ? media : items.getJSONObject(i).optJSONObject("show");
                String tmdb = media == null || media.optJSONObject("ids") == null ? "" : media.getJSONObject("ids").optString("tmdb", "");
                // Entries without a TMDB id are dropped, and each kept entry costs one TMDB
                // details request.
                if (!tmdb.isEmpty()) {
                    // TMDB detail responses have no media_type, so it is added here for fetchAll
                    // to read; one failing request aborts the whole source.
                    titles.put(new JSONObject(httpGet(TMDB_API + (isMovie ? "movie/" : "tv/") + tmdb + "?api_key=" + TMDB_KEY))
                            .put("media_type", isMovie ? "movie" : "tv"));
                }
            }
        }
        return titles;
    }

    /** Writes raw_backdrop.jpg, raw_logo.png (when there is one) and info.json; false without a backdrop. */
    private boolean storeItem(JSONObject result, boolean isMovie, String sourceLabel, File itemDir) throws Exception {
        String backdropPath = result.optString("backdrop_path", "");
        // org.json's optString returns the text null for a JSON null value, hence the second
        // check.
        if (backdropPath.isEmpty() || backdropPath.equals("null")) {
            return false;
        }
        itemDir.mkdirs();
        // The backdrop is the one required image: a failed download throws to fetchAll, which
        // deletes itemDir.
        download(TMDB_IMAGES + "w1280" + backdropPath, new File(itemDir, "raw_backdrop.jpg"));
        int id = result.optInt("id");
        String logoPath = null;
        try {
            // Only English or language-less logos are requested, and the first one listed is used.
            JSONObject images = new JSONObject(httpGet(TMDB_API + (isMovie ? "movie/" : "tv/") + id
                    + "/images?api_key=" + TMDB_KEY + "&include_image_language=en,null"));
            JSONArray logos = images.optJSONArray("logos");
            if (logos != null && logos.length() > 0) {
                // A missing file_path gives null through the null fallback, and then no logo is
                // downloaded.
                logoPath = logos.optJSONObject(0).optString("file_path", null);
                if (logoPath != null) {
                    download(TMDB_IMAGES + "w500" + logoPath, new File(itemDir, "raw_logo.png"));
                }
            }
        } catch (Exception e) {
            // A title without a logo is drawn with its name instead.
            logoPath = null;
        }
        // The cast (credits) and the streaming services (watch/providers, US flat rate) of the title.
        JSONArray cast = new JSONArray();
        // Counts the provider logos written, so raw_provider_0 up to
        // raw_provider_(providerCount-1) are the finished files.
        int providerCount = 0;
        try {
            JSONObject details = new JSONObject(httpGet(TMDB_API + (isMovie ? "movie/" : "tv/") + id + "?api_key=" + TMDB_KEY
                    + "&append_to_response=credits,watch/providers"));
            JSONObject credits = details.optJSONObject("credits");
            JSONArray people = credits == null ? null : credits.optJSONArray("cast");
            // At most the first four names in the credits' cast order are kept.
            for (int i = 0; people != null && i < people.length() && i < 4; i++) {
                cast.put(people.getJSONObject(i).optString("name"));
            }
            JSONObject watch = details.optJSONObject("watch/providers");
            JSONObject region = watch == null || watch.optJSONObject("results") == null ? null : watch.getJSONObject("results").optJSONObject("US");
            JSONArray flatrate = region == null ? null : region.optJSONArray("flatrate");
            // At most three logos; the count rises only after a download completes, so a failure
            // ends the loop with the count of finished files.
            for (int i = 0; flatrate != null && i < flatrate.length() && providerCount < 3; i++) {
                download(TMDB_IMAGES + "w92" + flatrate.getJSONObject(i).getString("logo_path"), new File(itemDir, "raw_provider_" + providerCount + ".png"));
                providerCount++;
            }
        } catch (Exception e) {
            // A title without details is drawn without cast and providers.
        }
        // Movies carry release_date and title, shows first_air_date and name.
        String date = result.optString(isMovie ? "release_date" : "first_air_date", "");
        JSONObject info = new JSONObject();
        info.put("id", id);
        info.put("isMovie", isMovie);
        info.put("title", result.optString(isMovie ? "title" : "name", ""));
        info.put("overview", result.optString("overview", ""));
        // A date of 2019-05-30 gives 2019; a missing or shorter date gives an empty year.
        info.put("year", date.length() >= 4 ? date.substring(0, 4) : "");
        info.put("rating", result.optDouble("vote_average", 0.0));
        info.put("extraInfo", isMovie ? "Movie" : "TV Series");
        info.put("genres", "");
        info.put("backdropPath", backdropPath);
        info.put("logoPath", logoPath == null ? "" : logoPath);
        info.put("sourceLabel", sourceLabel);
        // The TMDB list labels never match SIMKL_LABELS, so only items from Simkl sources are
        // marked SIMKL.
        info.put("sourceProvider", SIMKL_LABELS.contains(sourceLabel) ? "SIMKL" : "TMDB");
        info.put("isWatched", false);
        info.put("providerCount", providerCount);
        info.put("cast", cast);
        // info.json is written last, after all images, and only when the item is kept.
        FileUtils.writeText(new File(itemDir, "info.json"), info.toString());
        return true;
    }

    private static HttpURLConnection open(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        // getResponseCode performs the request; any status outside 200 to 299 disconnects and
        // throws, so callers only receive successful connections.
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            connection.disconnect();
            throw new IllegalStateException("HTTP " + status + " for " + address);
        }
        return connection;
    }

    private static String httpGet(String address) throws Exception {
        HttpURLConnection connection = open(address);
        try (InputStream in = connection.getInputStream()) {
            // The whole body is buffered in memory, then decoded as UTF-8.
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void download(String address, File target) throws Exception {
        HttpURLConnection connection = open(address);
        // FileOutputStream truncates an existing target, so a new download replaces the old file;
        // both streams close before the finally block disconnects.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }
}
