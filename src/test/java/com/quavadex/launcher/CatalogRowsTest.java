/*
 * Drives the launcher's home screen under Robolectric in a landscape television configuration. It
 * checks the discovery catalog rows, the settings dialogs that enable, reorder, add and remove
 * catalogs, the details panel's rating pills, the MDBList key check and rate-limit back-off, and
 * the IMDb rating filter with its disk cache. Each test starts the screen with HomeScreen.start,
 * then steers it by finding shown text, clicking the nearest clickable ancestor and idling the
 * main looper in bounded polling loops until the expected text, toast or state appears. Expected
 * values are read with get from the same endpoints the app calls, so assertions follow whatever
 * those endpoints return.
 */
package com.quavadex.launcher;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Discovery catalogs rows, the details panel with its ratings, and the IMDb rating filter. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CatalogRowsTest {

    /**
     * API key written into the preferences by the tests that need ratings; the validation test
     * expects it to be accepted and reported as connected to an account, while other keys are
     * expected to be refused or rate-limited.
     */
    private static final String KEY = "mdb-stub-key-couchviewer";

    /** The rating and SIMKL caches are static: earlier tests in this JVM (e.g. the For You rows, a signed-in
     *  account's watched titles hidden from the rows) leave entries a fresh app would not have. */
    @Before
    public void freshStaticCaches() {
        // The SIMKL state is cleared while holding SimklAuth.lock, so the reset cannot interleave
        // with code that synchronizes on that same monitor.
        synchronized (SimklAuth.lock) {
            SimklAuth.clearState();
        }
        RatingsFetcher.ratingsCache.clear();
        // Zero puts the back-off deadline in the past, so the next ratings fetch is allowed to
        // call MDBList again.
        RatingsFetcher.rateLimitUntil = 0;
        ImdbMetadataCache.entriesByKey.clear();
        ImdbMetadataCache.keysByTmdbId.clear();
        // Clearing loaded along with both maps makes the next ImdbMetadataCache use start over
        // rather than treat the emptied maps as already loaded; the filter test does the same
        // before its second pass.
        ImdbMetadataCache.loaded = false;
    }

    @Test
    public void catalogRowsShowTheFetchedTitlesAndCacheThem() throws Exception {
        HomeScreen home = HomeScreen.start();
        // The expected title is the first entry of the movie top catalog, fetched directly, so the
        // assertion tracks whatever that endpoint returns instead of a fixed name.
        String first = get("https://v3-cinemeta.strem.io/catalog/movie/top.json").getJSONArray("metas").getJSONObject(0).getString("name");
        assertNotNull("the rail shows the catalog", home.waitFor("Trending Movies", 15000));
        assertNotNull("the posters row shows the stand-in's first title", home.waitFor(first, 5000));
        // The row's items are persisted as a JSON array under files/catalogs, named by the catalog
        // id; the first object's title must equal the first fetched name, which shows the order is
        // kept.
        File cached = new File(home.activity.getFilesDir(), "catalogs/builtin_trending_movies.json");
        assertTrue(cached.exists());
        assertEquals(first, new JSONArray(new String(java.nio.file.Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8))
                .getJSONObject(0).getString("title"));
    }

    @Test
    public void disablingACatalogInSettingsDropsItsRow() throws Exception {
        HomeScreen home = HomeScreen.start();
        assertNotNull(home.waitFor("Popular Shows", 15000));
        home.activity.showSettingsPanel();
        // The click below lands in the catalogs dialog because root() prefers the latest showing
        // dialog over the overlays and the window.
        home.activity.showCatalogsDialog(0);
        click(home, "Popular Shows");
        // Polls up to 100 times at 50 ms, about 5 s, until the pill leaves the content panel,
        // since the rows are rebuilt after the click rather than at once.
        for (int i = 0; i < 100 && HomeScreen.find(home.activity.contentPanel, "Popular Shows") != null; i++) {
            HomeScreen.idle(50);
        }
        assertNull("the disabled catalog's pill is gone", HomeScreen.find(home.activity.contentPanel, "Popular Shows"));
        // Checking the repository's config as well shows the toggle was persisted, not only hidden
        // from view.
        assertFalse(config(home, "builtin_popular_shows").enabled);
    }

    @Test
    public void reorderPopupMovesACatalogDownAndRemovesACustomList() throws Exception {
        HomeScreen home = HomeScreen.start();
        assertNotNull(home.waitFor("Trending Movies", 15000));
        home.activity.showSettingsPanel();
        // Remembers the id at index 0 so the move can be checked by where that id ends up rather
        // than by titles.
        String firstId = ((CatalogConfig) home.activity.getPaintingsRepository().getCatalogs().get(0)).id;
        home.activity.showReorderCatalogs(0);
        click(home, "1. ");
        // A built-in catalog's entry must offer no removal; only the custom list below gets Remove
        // catalog.
        assertNull("no remove for a built-in catalog", find(home, "Remove catalog"));
        click(home, "Move down");
        // After Move down, the catalog that was first sits at index 1.
        assertEquals(firstId, ((CatalogConfig) home.activity.getPaintingsRepository().getCatalogs().get(1)).id);

        // A custom list: added by its URL, fetched as a row, then removed from the reorder popup.
        home.activity.showDiscoveryMenu(0);
        // The list is given by its page URL; the stored config ends up with /json appended, as the
        // assertion below checks.
        click(home, "Add custom list");
        ((EditText) editText(root(home))).setText("https://mdblist.com/lists/couchviewer/cozy-picks");
        click(home, "Save");
        assertNotNull("the list's row", waitIn(home, home.activity.contentPanel, "Cozy Picks"));
        CatalogConfig custom = null;
        List catalogs = home.activity.getPaintingsRepository().getCatalogs();
        // Ends with the last catalog whose sourceUrl is non-null; if none had one, custom stays
        // null and the assertion below fails with a NullPointerException.
        for (Object c : catalogs) {
            custom = ((CatalogConfig) c).sourceUrl != null ? (CatalogConfig) c : custom;
        }
        assertEquals("https://mdblist.com/lists/couchviewer/cozy-picks/json", custom.sourceUrl);
        home.activity.showReorderCatalogs(catalogs.indexOf(custom));
        // Reorder entries are labeled by a 1-based position, so the list at index i is clicked as
        // i+1 followed by ". Cozy Picks".
        click(home, (catalogs.indexOf(custom) + 1) + ". Cozy Picks");
        click(home, "Remove catalog");
        assertNull(config(home, custom.id));
        // Removal must delete the row's cache file as well as its config.
        assertFalse(home.activity.getPaintingsRepository().catalogFile(custom.id).exists());
    }

    @Test
    public void refreshAllRefetchesEveryCatalogAndShowsItsSummary() throws Exception {
        HomeScreen home = HomeScreen.start();
        assertNotNull(home.waitFor("Trending Movies", 15000));
        home.activity.showQuickSettings();
        click(home, "Refresh All");
        // Polls up to 300 times at 50 ms, about 15 s, for a toast beginning with Refreshed, since
        // the refresh runs in the background.
        for (int i = 0; i < 300 && (ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().startsWith("Refreshed")); i++) {
            HomeScreen.idle(50);
        }
        // Counts the enabled catalogs when asserting; the summary must report exactly that many
        // updated and none failed, e.g. 6 enabled gives "(6 updated, 0 failed)".
        int enabled = 0;
        for (Object c : home.activity.getPaintingsRepository().getCatalogs()) {
            enabled += ((CatalogConfig) c).enabled ? 1 : 0;
        }
        assertEquals("Refreshed: catalogs (" + enabled + " updated, 0 failed), calendar, wallpapers", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCatalogSetToHideWatchedLeavesOutTheSimklAccountsWatchedTitle() throws Exception {
        // The account is saved into the home preferences (mode 0, private) before the screen
        // starts, so the app sees a signed-in account on launch.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("home", 0);
        SimklAuth.saveAccount(prefs, "simkl-stub-token-couchviewer", "couchviewer");
        // The global and per-type hide settings are off: only the catalog's own setting hides watched titles.
        prefs.edit().putBoolean("hide_watched_movies", false).putBoolean("hide_watched_shows", false).apply();
        HomeScreen home = HomeScreen.start();
        CatalogRepository repo = home.activity.getPaintingsRepository();
        // Waits for the watched titles synced from SIMKL (not only the empty cache read from the prefs at start).
        for (int i = 0; i < 600 && (!watchedSynced() || !titles(repo.getCatalogItems("builtin_trending_movies")).contains("The Glass Orchard")); i++) {
            HomeScreen.idle(50);
        }
        // The title must be present in the unfiltered items first, otherwise its absence later
        // would prove nothing about the filter.
        assertTrue("couchviewer's watched movie is in Trending Movies", titles(repo.getCatalogItems("builtin_trending_movies")).contains("The Glass Orchard"));
        assertTrue("couchviewer's watched titles are synced", watchedSynced());
        CatalogConfig trending = config(home, "builtin_trending_movies");
        // Rebuilds the config with every field copied except the flag after sourceUrl, which is
        // set to true, and stores it through updateCatalogConfig.
        repo.updateCatalogConfig(new CatalogConfig(trending.id, trending.title, trending.provider, trending.contentType, trending.enabled,
                trending.order, trending.sourceUrl, true, trending.lastRefresh, trending.lastError));
        // getVisibleItems applies the per-catalog filtering, while getCatalogItems above returns
        // the full list that still holds the title.
        List<String> visible = titles(repo.getVisibleItems(config(home, "builtin_trending_movies")));
        assertFalse("the watched movie is hidden: " + visible, visible.contains("The Glass Orchard"));
        // A non-empty list shows that only the watched title was removed, not the whole row.
        assertFalse(visible.isEmpty());
    }

    @Test
    public void focusingATitleShowsItsDetailsAndRatingPills() throws Exception {
        HomeScreen home = HomeScreen.start();
        home.activity.getPreferences().edit().putString("mdblist_api_key", KEY).apply();
        // Index 1 is taken because focus is moved to the second poster below, and the expected
        // details come from that entry.
        JSONObject meta = get("https://v3-cinemeta.strem.io/catalog/movie/top.json").getJSONArray("metas").getJSONObject(1);
        assertNotNull(home.waitFor(meta.getString("name"), 15000));
        // a click on the catalog's pill focuses its first poster; then the second poster takes focus
        click(home, "Trending Movies");
        // The posters row holds one container per poster, and the focusable poster view is each
        // container's first child.
        assertTrue(((ViewGroup) home.activity.catalogPostersRow.getChildAt(0)).getChildAt(0).hasFocus());
        ((ViewGroup) home.activity.catalogPostersRow.getChildAt(1)).getChildAt(0).requestFocus();
        JSONObject title = get("https://api.mdblist.com/imdb/movie/" + meta.getString("imdb_id") + "?apikey=" + KEY);
        String imdb = null;
        String tomatoes = null;
        // Keeps the last imdb and tomatoes values in the ratings array; toString turns either a
        // number or a string value into the text the pill is expected to show.
        for (int i = 0; i < title.getJSONArray("ratings").length(); i++) {
            JSONObject r = title.getJSONArray("ratings").getJSONObject(i);
            imdb = r.getString("source").equals("imdb") ? r.get("value").toString() : imdb;
            tomatoes = r.getString("source").equals("tomatoes") ? r.get("value").toString() : tomatoes;
        }
        // The IMDb pill appears only after the ratings fetch, so it is waited for; the tomatoes
        // pill is then checked once, without waiting.
        assertNotNull("an IMDb pill", waitIn(home, home.activity.getWindow().getDecorView(), "imdb " + imdb));
        assertNotNull("a Rotten Tomatoes pill", HomeScreen.find(home.activity.getWindow().getDecorView(), "tomatoes " + tomatoes + "%"));
        assertNotNull("the Cinemeta runtime in the meta line", waitIn(home, home.activity.detailsMeta, meta.getString("runtime")));
        // The overview text must equal the catalog's description exactly.
        assertEquals(meta.getString("description"), home.activity.detailsOverview.getText().toString());
    }

    @Test
    public void mdblistKeyIsValidatedAndAWrongOneRefused() throws Exception {
        HomeScreen home = HomeScreen.start();
        SharedPreferences prefs = home.activity.getPreferences();
        home.activity.showSettingsPanel();
        home.activity.showMdblistMenu();
        click(home, "MDBList API key");
        ((EditText) editText(root(home))).setText("not-a-key");
        click(home, "Save");
        waitToast("MDBList error");
        assertEquals("MDBList error: Invalid API key", ShadowToast.getTextOfLatestToast());
        // A refused key must leave the preference unset, not store the bad value.
        assertNull("a refused key is not stored", prefs.getString("mdblist_api_key", null));

        click(home, "MDBList API key");
        ((EditText) editText(root(home))).setText(KEY);
        click(home, "Save");
        waitToast("Connected");
        assertEquals("Connected as couchviewer", ShadowToast.getTextOfLatestToast());
        assertEquals(KEY, prefs.getString("mdblist_api_key", null));
    }

    @Test
    public void a429BacksOffMdblistForAnHourAndFallsBack() throws Exception {
        HomeScreen.start();
        try {
            // Reset inside try so a leftover deadline cannot skip the 429 path; the finally resets
            // it again so later tests are not backed off.
            RatingsFetcher.rateLimitUntil = 0;
            // an account whose daily quota is spent: MDBList answers 429
            List ratings = RatingsFetcher.fetchRatings(item("tt9000001", 900101), "mdb-stub-key-exhausted");
            // the app's clock is Robolectric's
            assertTrue(RatingsFetcher.rateLimitUntil > ShadowSystem.currentTimeMillis() + 59 * 60 * 1000L);
            // A non-null result shows the fetch fell back rather than returning nothing during the
            // back-off.
            assertNotNull("OMDb answers instead", ratings);
            // Reads the MDBList request counter for the valid key before and after one more fetch;
            // an unchanged count shows fetchRatings skipped MDBList while rateLimitUntil lies
            // ahead, even with a working key.
            int used = get("https://api.mdblist.com/user?apikey=" + KEY).getInt("api_requests_count");
            RatingsFetcher.fetchRatings(item("tt9000004", 900104), KEY);
            assertEquals("no MDBList request while backing off", used, get("https://api.mdblist.com/user?apikey=" + KEY).getInt("api_requests_count"));
        } finally {
            RatingsFetcher.rateLimitUntil = 0;
        }
    }

    @Test
    public void aShowWithTheSameTmdbNumberAsARatedMovieDoesNotGetItsRatings() throws Exception {
        HomeScreen.start();
        // Fetches the movie first so its ratings are cached under TMDb id 900101 before the show
        // is looked up.
        List movieRatings = RatingsFetcher.fetchRatings(item("tt9000001", 900101), KEY);
        assertNotNull(movieRatings);
        assertFalse(movieRatings.isEmpty());
        // TMDb numbers movies and shows separately: a show may carry the movie's number as its TV id.
        CatalogItem show = new CatalogItem("tt9100001", "Beacon Street", null, null, "tt9100001", null, 900101, null, MediaType.SHOW,
                null, null, null, null, null, null, null, null, null);
        // The lookup must miss for the show even though a movie with the same TMDb number is
        // cached, so the cache key has to include the media type.
        assertNull("the show has no cached ratings yet", RatingsFetcher.getCachedRatings(show));
    }

    @Test
    public void imdbFilterRatesByOneBatchThenFromTheDiskCache() throws Exception {
        HomeScreen home = HomeScreen.start();
        home.activity.getPreferences().edit().putString("mdblist_api_key", KEY).apply();
        ArrayList<ScoredCandidate> candidates = new ArrayList<>();
        // Three candidates whose expected outcomes are asserted below: one passing rating, one
        // under the 7.0 threshold, and one unrated title.
        for (String[] t : new String[][]{{"tt9000001", "900101"}, {"tt9000007", "900107"}, {"tt9000011", "900111"}}) {
            candidates.add(new ScoredCandidate(item(t[0], Integer.parseInt(t[1])), 0, null, 0, "en", 1.0, "test", new ArrayList(),
                    new ArrayList(), 0.0, false, 0.0, "", null, 0, 0));
        }
        // None are cached yet, so all three must be resolved with a single batch request.
        ArrayList<ScoredCandidate> first = ImdbRatingProvider.verifyRatings(home.activity, home.activity.getPreferences(), candidates, MediaType.MOVIE);
        assertEquals(1, ImdbRatingProvider.lastStats.batchRequests);
        // Status codes as asserted: 1 passed, 2 below the threshold, 4 unrated.
        assertEquals("7.6 passes", 1, first.get(0).imdbVerificationStatus);
        assertEquals("6.3 is below 7.0", 2, first.get(1).imdbVerificationStatus);
        assertEquals("unreleased, unrated", 4, first.get(2).imdbVerificationStatus);
        assertEquals(7.6, first.get(0).imdbRating, 0.001);

        // Written to disk under "movie_<imdb id>" and found again from there.
        File file = new File(home.activity.getFilesDir(), "taste/imdb_metadata_cache_v1.json");
        // The cache file is written in the background; polls up to 100 times at 50 ms for it to
        // appear.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            HomeScreen.idle(50);
        }
        // Emptying the static maps and clearing loaded forces the next lookup to read the file, so
        // a hit proves what was written to disk.
        ImdbMetadataCache.entriesByKey.clear();
        ImdbMetadataCache.keysByTmdbId.clear();
        ImdbMetadataCache.loaded = false;
        // The id is given in upper case with a trailing space yet must still hit; the stored key
        // is lower case with the movie_ prefix, as checked next.
        assertNotNull(new ImdbMetadataCache(home.activity).find(MediaType.MOVIE, "TT9000001 "));
        assertTrue(ImdbMetadataCache.entriesByKey.containsKey("movie_tt9000001"));
        // The second pass must be served only from the cache: no batch request and three hits.
        ImdbRatingProvider.verifyRatings(home.activity, home.activity.getPreferences(), candidates, MediaType.MOVIE);
        assertEquals(0, ImdbRatingProvider.lastStats.batchRequests);
        assertEquals(3, ImdbRatingProvider.lastStats.cacheHits);
    }

    // ---- helpers ----

    private static CatalogItem item(String imdb, int tmdb) {
        // A minimal movie item: the imdb id fills the first and fifth arguments, the title is x,
        // and the TMDb id goes in the sixth.
        return new CatalogItem(imdb, "x", null, null, imdb, tmdb, null, null, MediaType.MOVIE, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Maps the items to their titles in order so list assertions can use contains and print
     * readable lists.
     */
    private static List<String> titles(List items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) {
            out.add(((CatalogItem) o).getTitle());
        }
        return out;
    }

    private static boolean watchedSynced() {
        WatchedData watched = SimklAuth.watchedCache;
        // Synced means cacheState equals 3, a non-null cache and a positive last sync timestamp;
        // the waiting loop needs all three before trusting the watched list.
        return SimklAuth.cacheState == 3 && watched != null && watched.lastSyncTimestamp > 0;
    }

    private static JSONObject get(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
        // Statuses of 400 and above are read from the error stream, so error bodies such as a 429
        // answer still parse as JSON instead of throwing.
        return new JSONObject(new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Linear search by id; returns null when no catalog has that id, which the remove test relies
     * on.
     */
    private static CatalogConfig config(HomeScreen home, String id) {
        for (Object c : home.activity.getPaintingsRepository().getCatalogs()) {
            if (((CatalogConfig) c).id.equals(id)) {
                return (CatalogConfig) c;
            }
        }
        return null;
    }

    private static View root(HomeScreen home) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        // The open overlay (settings or quick settings), else the window.
        for (View overlay : new View[]{home.activity.getDetailsPanel(), home.activity.quickSettingsScrim}) {
            if (overlay != null && overlay.isShown()) {
                return overlay;
            }
        }
        return home.activity.getWindow().getDecorView();
    }

    private static View find(HomeScreen home, String text) {
        return HomeScreen.find(root(home), text);
    }

    /** Clicks the clickable view holding the shown text (in the open dialog, else the window), then lets work run. */
    private static void click(HomeScreen home, String text) throws InterruptedException {
        View v = find(home, text);
        assertNotNull("shown: " + text, v);
        // Climbs from the text view to its nearest clickable ancestor, since labels inside rows
        // are often not clickable themselves; stops at the top view if none is.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idles 100 ms so the work the click posts runs before the next lookup.
        HomeScreen.idle(100);
    }

    private static View waitIn(HomeScreen home, View in, String text) throws InterruptedException {
        // Up to 300 tries at 50 ms, about 15 s; returns null on timeout so the caller's
        // assertNotNull reports the missing text.
        for (int i = 0; i < 300; i++) {
            View v = HomeScreen.find(in, text);
            if (v != null) {
                return v;
            }
            HomeScreen.idle(50);
        }
        return null;
    }

    private static void waitToast(String start) throws InterruptedException {
        // Returns silently on timeout; callers then assert the exact toast text, which fails if it
        // never arrived.
        for (int i = 0; i < 300 && (ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().startsWith(start)); i++) {
            HomeScreen.idle(50);
        }
    }

    /**
     * Depth-first in child order, returning the first EditText that is shown, so hidden fields in
     * the same tree are skipped.
     */
    private static View editText(View v) {
        if (v instanceof EditText && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = editText(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
