/*
 * Tests for Simkl sign-in, syncing of lists and history, and For You recommendations, driven
 * through MainActivity and checked against the Simkl API, followed by unit tests of the taste
 * profile, candidate merging and feedback rules. Before each test, SimklAuth state and the
 * ForYouCatalog caches are cleared; after each, the overlay mark is reset and the test waits until
 * the catalog executor reaches a queued countdown. Signed-in tests save an account into the "home"
 * preferences before starting the home screen, and helpers such as simkl, imdbOf and
 * watchedEpisodes read the account's server state with a bearer token so the app's rows and posts
 * can be compared to it. Background sync is awaited with long polls, up to 60 s per row and 300 s
 * for the executor.
 */
package com.quavadex.launcher;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavadex.launcher.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Simkl sign-in and sync, For You recommendations: driven through MainActivity, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SimklForYouTest {

    /**
     * Bearer tokens for the two accounts the tests use: couchviewer has watch history and lists,
     * and emptyshelf starts with an empty plan-to-watch list.
     */
    private static final String COUCH = "simkl-stub-token-couchviewer";
    private static final String EMPTY = "simkl-stub-token-emptyshelf";

    @Before
    public void clearSimklState() {
        // Both hold static state, so sign-in progress and cached recommendations would otherwise
        // carry from one test into the next.
        SimklAuth.clearState();
        ForYouCatalog.clearCaches();
    }

    @After
    public void letTheCatalogSyncFinish() throws Exception {
        // Leaves no catalog sync running, and no overlay (the calendar) marked open, into the next test.
        MainActivity.activeOverlay = null;
        MainActivity last = MainActivity.instance;
        if (last != null) {
            // A countdown task is queued on the catalog executor, and the main looper idles until
            // it runs, so work queued before it gets its turn; the wait gives up after 300 s.
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            last.getCatalogExecutor().execute(done::countDown);
            for (long t = 0; t < 300000 && done.getCount() > 0; t += 200) {
                HomeScreen.idle(200);
            }
        }
    }

    private static SharedPreferences prefs() {
        // The same "home" preferences the activity uses, so SimklAuth reads and writes what the
        // app sees.
        return RuntimeEnvironment.getApplication().getSharedPreferences("home", 0);
    }

    /** Starts the home screen signed in with a pre-issued stand-in token. */
    private static HomeScreen signedIn(String token, String name) throws Exception {
        // The account is saved before the activity starts, so it starts signed in and begins
        // syncing.
        SimklAuth.saveAccount(prefs(), token, name);
        return HomeScreen.start();
    }

    /** The quick settings' Settings row opens the settings (MENU would open the menu of an app tile that has focus). */
    private static void openSimklSettings(HomeScreen home) throws Exception {
        home.activity.findViewById(R.id.quickSettingsButton).performClick();
        click(home.waitFor("Settings", 3000));
        click(home.waitFor("Simkl", 3000));
    }

    private static void click(View v) throws InterruptedException {
        assertNotNull(v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        HomeScreen.idle(50);
    }

    private static EditText field(HomeScreen home) {
        // Returns the first shown EditText in depth-first order.
        View v = firstOf(home.activity.getWindow().getDecorView(), EditText.class);
        assertNotNull("the settings page shows a text field", v);
        return (EditText) v;
    }

    private static View firstOf(View v, Class<?> type) {
        // A hidden view ends the search of its whole subtree, so a field inside a gone container
        // is never returned.
        if (v == null || !v.isShown()) {
            return null;
        }
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JSONObject simkl(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.simkl.com" + path).openConnection();
        // HttpURLConnection's getInputStream throws on an error status, so a refused request fails
        // the test rather than returning JSON.
        c.setRequestProperty("simkl-api-key", "YOUR_SIMKL_CLIENT_ID");
        c.setRequestProperty("Authorization", "Bearer " + token);
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static View inDialog(String text, long ms) throws InterruptedException {
        // Searches only the latest dialog, polling every 100 ms up to ms.
        for (long t = 0; t <= ms; t += 100) {
            Dialog d = ShadowDialog.getLatestDialog();
            View v = d == null ? null : HomeScreen.find(d.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
            HomeScreen.idle(100);
        }
        return null;
    }

    // ---- sign in by PIN, client id, pasted token, disconnect ----

    @Test
    public void pinSignInShowsTheCodeAndConnectsOnceApproved() throws Exception {
        StubServer.start();
        HomeScreen home = HomeScreen.start();
        openSimklSettings(home);
        click(home.waitFor("Connect Simkl account", 3000));
        View hint = inDialog("enter this code", 10000);
        assertNotNull("the dialog shows where to enter the code", hint);
        // The code and the QR image are siblings of the hint inside the same card.
        ViewGroup card = (ViewGroup) hint.getParent();
        String code = null;
        for (int i = 0; i < card.getChildCount(); i++) {
            if (card.getChildAt(i) instanceof android.widget.TextView) {
                String s = ((android.widget.TextView) card.getChildAt(i)).getText().toString();
                // Only a text of exactly five uppercase letters or digits counts as the code; if
                // several match, the last wins.
                if (s.matches("[A-Z0-9]{5}")) {
                    code = s;
                }
            }
        }
        assertNotNull("the user code is shown", code);
        boolean qr = false;
        for (int i = 0; i < card.getChildCount(); i++) {
            qr |= card.getChildAt(i) instanceof android.widget.ImageView;
        }
        assertTrue("its QR code is shown", qr);
        // Opening the PIN page for the code approves it, and the app's polling then receives the
        // token.
        new URL("https://simkl.com/pin/" + code).openStream().close();
        assertNotNull("the polled token connects the stand-in's PIN account", home.waitFor("couchviewer", 30000));
        assertEquals("couchviewer", SimklAuth.getAccountName(prefs()));
        assertNotNull(SimklAuth.getAccessToken(prefs()));
    }

    @Test
    public void unknownClientIdEnteredInSetupIsRefusedByTheSignIn() throws Exception {
        HomeScreen home = HomeScreen.start();
        openSimklSettings(home);
        click(home.waitFor("Enter Simkl client ID", 3000));
        // The client id is saved first; the sign-in then uses it and shows the service's refusal.
        field(home).setText("not-a-client");
        click(home.waitFor("Save", 2000));
        assertEquals("not-a-client", SimklAuth.getClientId(prefs()));
        click(home.waitFor("Connect Simkl account", 3000));
        assertNotNull("SIMKL's refusal of the client id is shown", inDialog("did not accept the Client ID", 10000));
        assertNull(SimklAuth.getAccessToken(prefs()));
    }

    @Test
    public void pastedTokenIsVerifiedThenDisconnectForgetsIt() throws Exception {
        HomeScreen home = HomeScreen.start();
        openSimklSettings(home);
        click(home.waitFor("Enter a token directly", 3000));
        // The pasted token is checked by reading the account name with it before it is stored.
        field(home).setText(EMPTY);
        click(home.waitFor("Save", 2000));
        assertNotNull("the verified token connects", home.waitFor("Disconnect", 10000));
        assertNotNull("the account name read with the token is shown", HomeScreen.find(home.activity.getWindow().getDecorView(), "emptyshelf"));
        assertEquals(EMPTY, SimklAuth.getAccessToken(prefs()));
        assertEquals("emptyshelf", SimklAuth.getAccountName(prefs()));
        click(home.waitFor("Disconnect", 2000));
        assertNotNull(home.waitFor("Not connected", 3000));
        assertFalse(SimklAuth.isConnected(prefs()));
    }

    @Test
    public void pinLeftUnapprovedUntilItRunsOutClosesTheDialogAndSaysSo() throws Exception {
        // The stand-in's PINs live 5 s here (900 s in its data); nobody visits the PIN page.
        System.setProperty("stubs.simkl.pinExpiresIn", "5");
        try {
            HomeScreen home = HomeScreen.start();
            openSimklSettings(home);
            click(home.waitFor("Connect Simkl account", 3000));
            assertNotNull("the dialog shows the code", inDialog("enter this code", 10000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Polls up to 30 s for the dialog to close on its own once the code runs out.
            for (long t = 0; t < 30000 && dialog.isShowing(); t += 100) {
                HomeScreen.idle(100);
            }
            assertFalse("the dialog closes once the code has run out", dialog.isShowing());
            assertEquals("SIMKL authorization code expired. Please try again.", ShadowToast.getTextOfLatestToast());
            assertNull(SimklAuth.getAccessToken(prefs()));
        } finally {
            System.clearProperty("stubs.simkl.pinExpiresIn");
        }
    }

    // ---- sync rows, watchlist, episode watched, hiding watched titles ----

    @Test
    public void signedInHomeShowsSimklWatchlistRowsWithWatchingShowsFirst() throws Exception {
        HomeScreen home = signedIn(COUCH, "couchviewer");
        // Up to 60 s for the sync to build the rows.
        View header = home.waitFor("SIMKL TV Show Watchlist", 60000);
        assertNotNull("the SIMKL lists are synced into rows", header);
        List<String> shows = new ArrayList<>();
        for (Object o : home.activity.getPaintingsRepository().getCatalogItems("simkl_watchlist_shows")) {
            shows.add(((CatalogItem) o).getTitle());
        }
        // At least one of the first two shows the server lists as watching must be in the row.
        JSONArray watching = simkl("/sync/all-items/shows/watching", COUCH).getJSONArray("shows");
        assertTrue(shows.toString(), shows.contains(watching.getJSONObject(0).getJSONObject("show").getString("title"))
                || shows.contains(watching.getJSONObject(1).getJSONObject("show").getString("title")));
        JSONArray planned = simkl("/sync/all-items/shows/plantowatch", COUCH).getJSONArray("shows");
        String plannedTitle = planned.getJSONObject(0).getJSONObject("show").getString("title");
        // The first plan-to-watch show is last in the row, after the watching shows.
        assertTrue(shows.toString(), shows.indexOf(plannedTitle) == shows.size() - 1);
    }

    @Test
    public void watchlistButtonAddsTheTitleOnSimklThenRemovesIt() throws Exception {
        HomeScreen home = signedIn(EMPTY, "emptyshelf");
        click(home.waitFor("Little Comet", 30000));
        // "+" adds the open title to the watchlist and "✓" marks it as listed; the server's
        // plan-to-watch count checks each change.
        click(home.waitFor("+", 2000));
        assertNotNull("the button shows the title is listed", home.waitFor("✓", 10000));
        assertEquals(1, simkl("/sync/all-items/movies/plantowatch", EMPTY).getJSONArray("movies").length());
        click(home.waitFor("✓", 2000));
        assertNotNull(home.waitFor("+", 30000));
        assertEquals(0, simkl("/sync/all-items/movies/plantowatch", EMPTY).getJSONArray("movies").length());
    }

    @Test
    public void hideWatchedMoviesToggleBringsWatchedMoviesBack() throws Exception {
        HomeScreen home = signedIn(COUCH, "couchviewer");
        assertNotNull(home.waitFor("SIMKL Movie Watchlist", 60000));
        // The rail shows the posters of the selected catalog only: Trending Movies holds the watched movie.
        click(home.waitFor("Trending Movies", 3000));
        // The rows are drawn again once the watched titles are loaded from SIMKL.
        for (long t = 0; t < 30000 && HomeScreen.find(home.activity.contentPanel, "The Glass Orchard") != null; t += 200) {
            HomeScreen.idle(200);
        }
        assertNull("a movie couchviewer watched is hidden", HomeScreen.find(home.activity.contentPanel, "The Glass Orchard"));
        openSimklSettings(home);
        click(home.waitFor("Hide watched titles", 3000));
        // This click turns hiding off, which the repository flag then reports as false.
        click(home.waitFor("Hide watched movies", 3000));
        assertFalse(home.activity.getPaintingsRepository().isHideWatchedMovies());
        home.press(android.view.KeyEvent.KEYCODE_BACK);
        assertTrue("BACK returns to the Simkl page", home.activity.isSettingsTitle(R.string.section_simkl));
        View shown = null;
        // Polls up to 30 s for the movie to be drawn again after the flag changes.
        for (long t = 0; t < 30000 && shown == null; t += 200) {
            shown = HomeScreen.find(home.activity.contentPanel, "The Glass Orchard");
            HomeScreen.idle(200);
        }
        assertNotNull("the watched movie shows again", shown);
    }

    @Test
    public void calendarEpisodeMarkedWatchedIsPostedToSimklHistory() throws Exception {
        HomeScreen home = signedIn(COUCH, "couchviewer");
        home.activity.findViewById(R.id.calendarButton).performClick();
        View row = null;
        for (long t = 0; t < 30000 && row == null; t += 200) {
            // The first view tagged with a CalendarEpisode, found depth-first, is an episode row.
            row = firstEpisodeRow(home.activity.findViewById(R.id.calendarTimelineList));
            HomeScreen.idle(200);
        }
        assertNotNull("the calendar lists an episode", row);
        CalendarEpisode shown = (CalendarEpisode) row.getTag();
        click(row);
        assertNotNull("the episode's panel offers the toggle", home.waitFor("Mark watched", 3000));
        // The stand-in's calendar gives the listed episodes no ids yet (calendar area), so SIMKL could not match
        // them: the panel is shown again for the same episode with its show's IMDb id.
        CalendarEpisode episode = new CalendarEpisode(shown.title, shown.episodeTitle, shown.season, shown.episode, shown.dateStr,
                shown.timeStr, null, null, false, false, false, 0, imdbOf(shown.title), null, null, false, shown.airTimestamp);
        MainActivity.showPanel(home.activity, CalendarTab.MY_SHOWS, (android.widget.LinearLayout) home.activity.findViewById(R.id.calendarDetailCard),
                episode, new CalendarDayGroup(shown.dateStr, "day", false, false, false, new ArrayList()));
        // The history count before the click, so the post can be seen as exactly one more episode.
        int before = watchedEpisodes();
        click(home.waitFor("Mark watched", 3000));
        // The click flips isWatched on the episode object passed to showPanel.
        assertTrue(episode.isWatched);
        // The history post is queued on the catalog thread, behind the start's catalog sync: wait for what follows it.
        java.util.concurrent.CountDownLatch posted = new java.util.concurrent.CountDownLatch(1);
        home.activity.getCatalogExecutor().execute(posted::countDown);
        for (long t = 0; t < 300000 && posted.getCount() > 0; t += 200) {
            HomeScreen.idle(200);
        }
        assertEquals("the episode is in SIMKL's history", before + 1, watchedEpisodes());
        // Season and episode are padded to two digits, so season 1 episode 3 gives "Marked S01 E03
        // watched on SIMKL".
        assertEquals("Marked S" + String.format("%02d", episode.season) + " E" + String.format("%02d", episode.episode) + " watched on SIMKL",
                ShadowToast.getTextOfLatestToast());
    }

    private static String imdbOf(String title) throws Exception {
        // Fails with the title as the message when no show in the account's list has it.
        JSONArray shows = simkl("/sync/all-items/shows", COUCH).getJSONArray("shows");
        for (int i = 0; i < shows.length(); i++) {
            JSONObject show = shows.getJSONObject(i).getJSONObject("show");
            if (show.getString("title").equals(title)) {
                return show.getJSONObject("ids").getString("imdb");
            }
        }
        throw new AssertionError(title);
    }

    private static View firstEpisodeRow(View v) {
        if (v == null) {
            return null;
        }
        if (v.getTag() instanceof CalendarEpisode) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstEpisodeRow(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Episodes in couchviewer's SIMKL history, over all shows. */
    private static int watchedEpisodes() throws Exception {
        JSONArray shows = simkl("/sync/all-items/shows", COUCH).getJSONArray("shows");
        int n = 0;
        // Sums watched_episodes_count over every show in the account's list.
        for (int i = 0; i < shows.length(); i++) {
            n += shows.getJSONObject(i).getInt("watched_episodes_count");
        }
        return n;
    }

    // ---- For You ----

    @Test
    public void forYouRowsComeFromTheTasteProfileAndDismissRemovesATitle() throws Exception {
        HomeScreen home = signedIn(COUCH, "couchviewer");
        assertNotNull("For You is generated from the SIMKL history", home.waitFor("For You Movies", 60000));
        // The visible items of the For You movies catalog, as the home screen would show them.
        List items = home.activity.getPaintingsRepository().getVisibleItems(configOf(home, "simkl_for_you_movies"));
        assertFalse(items.isEmpty());
        for (Object o : items) {
            // Each item id must begin with "tt", the IMDb id form.
            assertTrue("every recommendation is IMDb-verified", ((CatalogItem) o).getId().startsWith("tt"));
        }
        CatalogItem first = (CatalogItem) items.get(0);
        click(home.waitFor("For You Movies", 30000));
        click(home.waitFor(first.getTitle(), 30000));
        click(home.waitFor("Not interested", 30000));
        // "Not interested" records feedback for the title, which then drops out of the visible
        // items.
        assertTrue(new TasteProfileRepository(home.activity, prefs()).hasFeedback(first));
        for (Object o : home.activity.getPaintingsRepository().getVisibleItems(configOf(home, "simkl_for_you_movies"))) {
            assertFalse("the dismissed title leaves For You", ((CatalogItem) o).getId().equals(first.getId()));
        }
    }

    @Test
    public void tasteProfilePageShowsTheProfileAndRebuildsIt() throws Exception {
        HomeScreen home = signedIn(COUCH, "couchviewer");
        assertNotNull(home.waitFor("For You Movies", 60000));
        openSimklSettings(home);
        click(home.waitFor("Taste profile", 3000));
        assertNotNull("the analysed history is summarised", home.waitFor("movies,", 3000));
        // A genre from the rated history should appear on the page.
        assertNotNull("the top genre of the rated history", home.waitFor("Drama", 3000));
        click(home.waitFor("Rebuild taste profile", 3000));
        for (long t = 0; t < 60000 && !"Taste Profile rebuilt successfully".equals(ShadowToast.getTextOfLatestToast()); t += 200) {
            HomeScreen.idle(200);
        }
        assertEquals("Taste Profile rebuilt successfully", ShadowToast.getTextOfLatestToast());
    }

    private static CatalogConfig configOf(HomeScreen home, String id) {
        for (Object o : home.activity.getPaintingsRepository().getCatalogs()) {
            if (((CatalogConfig) o).id.equals(id)) {
                return (CatalogConfig) o;
            }
        }
        throw new AssertionError(id);
    }

    // ---- rules ----

    private static WatchEntry entry(String title, MediaType type, int year, String language, Integer rating, int status, long daysAgo, String... genres) {
        // daysAgo is turned into milliseconds before now; 10 days is 864,000,000 ms. The rated
        // time is null when there is no rating; the other times are the same instant.
        long at = System.currentTimeMillis() - daysAgo * 86400000L;
        return new WatchEntry(null, null, null, title, year, type, language, null, Arrays.asList(genres), rating, status, at, rating == null ? null : at, at);
    }

    @Test
    public void tasteProfileWeighsRatingsAndDecayIntoGenresLanguagesAndDecades() {
        List<WatchEntry> history = Arrays.asList(
                entry("A", MediaType.MOVIE, 2021, "en", 10, 2, 10, "Drama", "Mystery"),
                entry("B", MediaType.SHOW, 2015, "ja", 9, 2, 30, "Drama", "Animation"),
                entry("C", MediaType.MOVIE, 1995, "en", 2, 2, 5, "Action"),
                entry("D", MediaType.MOVIE, 2022, "en", null, 5, 1, "Western"));
        TasteProfile p = DerType.summarize("u", history, null, 4);
        // Three movies and one show are counted, and only three entries have a rating, since D has
        // none.
        assertEquals(3, p.totalMoviesAnalyzed);
        assertEquals(1, p.totalShowsAnalyzed);
        assertEquals(3, p.totalRatedTitles);
        // Drama leads because A (rated 10) and B (rated 9) both carry it.
        assertEquals("Drama", ((GenrePreference) p.preferredGenres.get(0)).name);
        List<String> disliked = new ArrayList<>();
        for (Object g : p.dislikedGenres) {
            disliked.add(((GenrePreference) g).name);
        }
        // Action comes from C's rating of 2; Western comes from D, which has no rating and status
        // 5.
        assertTrue(disliked.toString(), disliked.containsAll(Arrays.asList("Action", "Western")));
        assertTrue((Double) p.preferredLanguages.get("en") > (Double) p.preferredLanguages.get("ja"));
        assertEquals(1.0, (Double) p.preferredDecades.get("2020s"), 1e-9);
        // An old 9 keeps at least 0.6 of its signal; an old 7 decays freely.
        TasteProfile old = DerType.summarize("u", Arrays.asList(entry("E", MediaType.MOVIE, 2000, "en", 9, 2, 3650, "Crime"),
                entry("F", MediaType.MOVIE, 2000, "en", 7, 2, 3650, "Comedy")), MediaType.MOVIE, 0);
        // The Crime score is exactly 4.25 times 0.6 and ranks above Comedy from the 7 of the same
        // age.
        assertEquals(4.25 * 0.6, ((GenrePreference) old.preferredGenres.get(0)).score, 1e-6);
        assertEquals("Crime", ((GenrePreference) old.preferredGenres.get(0)).name);
        TasteProfile none = DerType.summarize("u", Collections.emptyList(), null, 4);
        // An empty history gives a movie preference score of 0.5.
        assertEquals(0.5, none.moviePreferenceScore, 1e-9);
    }

    private static ScoredCandidate candidate(String imdb, Integer tmdb, String title, String seed) {
        // Without an IMDb id the item id is "tmdb:" plus the TMDb id, so candidate(null, 13, ...)
        // gets "tmdb:13".
        CatalogItem item = new CatalogItem(imdb != null ? imdb : "tmdb:" + tmdb, title, 2020, null, imdb, tmdb, null, null, MediaType.MOVIE,
                null, null, null, null, null, null, null, null, null);
        return new ScoredCandidate(item, 1, 7.5, 500, "en", 10.0, "seed_recommendations", new ArrayList(Collections.singletonList(seed)),
                new ArrayList(Collections.singletonList(9)), 0.0, false, 0.0, null, null, 0, 0);
    }

    @Test
    public void candidatesAreDeduplicatedByImdbThenTmdbIdAndMergeTheirSeeds() {
        CandidateStats stats = new CandidateStats(MediaType.MOVIE);
        LinkedHashMap<String, ScoredCandidate> seen = new LinkedHashMap<>();
        ArrayList<ScoredCandidate> out = new ArrayList<>();
        // The first two share tt1000001 and merge with seeds seedA and seedB; the last two have no
        // IMDb id but share TMDb 13 and merge as well. That gives 4 total, 2 unique and 2
        // duplicates; the seed and discover counts follow the source of each title's first add,
        // one each.
        CandidateProvider.addCandidate(stats, seen, out, candidate("tt1000001", 11, "One", "seedA"), "seed_recommendations");
        CandidateProvider.addCandidate(stats, seen, out, candidate("tt1000001", 12, "One again", "seedB"), "personalized_discover");
        CandidateProvider.addCandidate(stats, seen, out, candidate(null, 13, "Two", "seedC"), "personalized_discover");
        CandidateProvider.addCandidate(stats, seen, out, candidate(null, 13, "Two again", "seedD"), "seed_recommendations");
        assertEquals(2, out.size());
        assertEquals(Arrays.asList("seedA", "seedB"), out.get(0).seedTitles);
        assertEquals(Arrays.asList("seedC", "seedD"), out.get(1).seedTitles);
        assertEquals(4, stats.totalCount);
        assertEquals(2, stats.uniqueCount);
        assertEquals(2, stats.dupeCount);
        assertEquals(1, stats.seedCount);
        assertEquals(1, stats.discoverCount);
    }

    @Test
    public void feedbackKeepsTheLatestPerTitleAndOnlyDislikeOrDismissHidesIt() throws Exception {
        // An account is saved so the repository has a user, and the feedback file is deleted so
        // the test starts with no records.
        SimklAuth.saveAccount(prefs(), EMPTY, "feedbackuser");
        TasteProfileRepository repo = new TasteProfileRepository(RuntimeEnvironment.getApplication(), prefs());
        repo.feedbackFile().delete();
        CatalogItem item = candidate("tt1000002", 21, "Liked", "s").item;
        // Type 1 is a like, which leaves the title visible; type 2, a dislike, hides it.
        repo.recordFeedback(1, item);
        assertFalse("a like does not hide the title", repo.hasFeedback(item));
        repo.recordFeedback(2, item);
        assertTrue("a dislike hides it", repo.hasFeedback(item));
        // Recording the dislike replaced the earlier like, leaving one record for the title.
        assertEquals("only the latest feedback of a title is kept", 1, repo.loadFeedback().size());
        assertEquals(2, repo.loadFeedback().get(0).feedbackType);
        CatalogItem sameImdb = candidate("tt1000002", null, "Other copy", "s").item;
        // A copy with the same IMDb id but no TMDb id matches the recorded feedback.
        assertTrue("matched by IMDb id", repo.hasFeedback(sameImdb));
        // A type 4 record for a different title, with only a TMDb id, adds a second entry.
        repo.recordFeedback(4, candidate(null, 22, "Dismissed", "s").item);
        assertEquals(2, repo.loadFeedback().size());
    }
}
