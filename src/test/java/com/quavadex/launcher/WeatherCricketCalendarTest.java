/*
 * Robolectric tests that run the launcher's home screen on a landscape television configuration
 * and check three features: weather for a searched city, cricket scores behind an API key and a
 * daily request budget, and an episode calendar tied to a SIMKL account. Most tests start a
 * HomeScreen, wait for a given text to appear, move through the settings menus with the click
 * helper, and then read SharedPreferences or activity fields to check what was stored. Work that
 * finishes asynchronously is awaited with bounded polling loops that idle the main looper between
 * checks. The parsing tests skip the UI and call parseMatches, buildGroups and parseEpisodes
 * directly on JSON that the helpers at the bottom of the file build.
 */
package com.quavadex.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Weather (city search, units, refresh), cricket scores (key, quota, fixtures, picking) and the episode calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class WeatherCricketCalendarTest {

    // ---- Weather ----

    @Test
    public void citySearchPicksAPlaceAndTheWeatherFollowsIt() throws Exception {
        // The default city's reading has to be on screen before the search starts, so that the
        // assertions that follow show the pick replaced it.
        HomeScreen home = HomeScreen.start();
        assertNotNull(home.waitFor("Lakeview", 8000));
        EditText input = openCitySearch(home);
        search(input, "Port");
        click(home, home.waitFor("Port Ember", 8000));
        // The search result row also reads "Port Ember", so waiting for the text with the dot and
        // two spaces in front shows the top bar itself now names the picked place.
        View weather = home.waitFor("·  Port Ember", 8000);
        assertNotNull("the top bar shows the picked city's weather", weather);
        SharedPreferences prefs = home.activity.getPreferences();
        // Picking a place sets the manual flag and also stores the place's country and time zone,
        // not only its name.
        assertTrue(prefs.getBoolean("geo_manual", false));
        assertEquals("IN", prefs.getString("geo_country", ""));
        assertEquals("Asia/Kolkata", prefs.getString("geo_timezone", ""));
    }

    @Test
    public void citySearchWithNoMatchSaysSo() throws Exception {
        HomeScreen home = HomeScreen.start();
        assertNotNull(home.waitFor("Lakeview", 8000));
        search(openCitySearch(home), "Zzyzx");
        // The message quotes the query exactly as it was typed, inside double quotes.
        assertNotNull("a search without results says so", home.waitFor("No places found for \"Zzyzx\"", 8000));
        // A search with no results must leave the stored city as it was.
        assertEquals("Lakeview", home.activity.getPreferences().getString("geo_city", ""));
    }

    @Test
    public void unitToggleShowsFahrenheit() throws Exception {
        HomeScreen home = HomeScreen.start();
        TextView weather = (TextView) home.waitFor("Lakeview", 8000);
        // Reads the whole number in front of the degree sign, so "-60°C" gives -60. This is the
        // Celsius value before the toggle.
        int celsius = Integer.parseInt(weather.getText().toString().substring(0, weather.getText().toString().indexOf('°')));
        openSettings(home);
        click(home, home.waitFor("Appearance", 2000));
        click(home, home.waitFor("Weather", 2000));
        // The same TextView is read again after the toggle, so the label must be redrawn in place
        // and not replaced by a new view.
        click(home, home.waitFor("Weather units", 2000));
        String text = weather.getText().toString();
        assertTrue(text, text.contains("°F"));
        float stored = home.activity.getPreferences().getFloat("wx_temp", 0f);
        // The Fahrenheit figure is worked out from the stored Celsius float. For a stored 20.6:
        // 20.6 × 9 / 5 + 32 = 69.08, which rounds to 69.
        assertEquals(Math.round(stored * 9f / 5f + 32f), Integer.parseInt(text.substring(0, text.indexOf('°'))));
        // The Celsius label was rounded, so it sits within one degree of the stored float. For
        // example, 20.6 shows as 21.
        assertTrue(Math.abs(celsius - stored) <= 1f);
        assertEquals("f", home.activity.getPreferences().getString("weather_unit", ""));
    }

    @Test
    public void weatherRefreshesEveryHalfHour() throws Exception {
        HomeScreen home = HomeScreen.start();
        assertNotNull(home.waitFor("Lakeview", 8000));
        // An old reading: the next tick of the 30-minute refresh replaces it with the stand-in's.
        home.activity.getPreferences().edit().putFloat("wx_temp", -60f).putLong("wx_time", 1L).apply();
        // Redraws the label from the edited preferences, so the old reading is on screen before
        // the clock moves.
        home.activity.updateWeather();
        assertNotNull(home.waitFor("-60°C", 1000));
        // 1,800,000 ms is thirty minutes, so the periodic weather task falls due during this
        // advance.
        advance(1800000L);
        // Polls for up to 200 × 50 ms, about ten seconds, until the stored temperature moves away
        // from -60.
        for (int t = 0; t < 200 && home.activity.getPreferences().getFloat("wx_temp", -60f) == -60f; t++) {
            HomeScreen.idle(50);
        }
        HomeScreen.idle(100);
        // A wx_time above 1 shows that the new reading was saved with a timestamp and not only
        // drawn.
        assertTrue(home.activity.getPreferences().getLong("wx_time", 0L) > 1L);
        String text = ((TextView) home.waitFor("Lakeview", 1000)).getText().toString();
        assertFalse("the periodic refresh replaced the old reading: " + text, text.startsWith("-60"));
    }

    // ---- Cricket ----

    @Test
    public void wrongCricketKeyIsRefused() throws Exception {
        HomeScreen home = HomeScreen.start();
        // The service refuses this key. The null key that follows shows that a rejected key is
        // never stored.
        enterCricketKey(home, "not-a-cricapi-key");
        waitForToast("The key was rejected", 8000);
        assertNull(home.activity.getSettings().getApiKey());
    }

    @Test
    public void cricketKeyIsSavedAndScoresShowOnTheHomeScreen() throws Exception {
        HomeScreen home = HomeScreen.start();
        enterCricketKey(home, "stub-cric-key");
        waitForToast("Cricket key saved", 8000);
        // Saving the key does not switch the scores on. This toggle does, and only then does the
        // score view become visible.
        click(home, home.waitFor("Cricket scores", 2000));
        CricketFeed feed = home.activity.getSettings();
        assertEquals("stub-cric-key", feed.getApiKey());
        View score = home.activity.findViewById(R.id.cricketScore);
        for (int t = 0; t < 200 && score.getVisibility() != View.VISIBLE; t++) {
            HomeScreen.idle(50);
        }
        assertEquals(View.VISIBLE, score.getVisibility());
        // The score view shows the toString of the first match in the list, so the list's order
        // decides what the home screen shows.
        List matches = feed.getMatches();
        assertFalse(matches.isEmpty());
        assertEquals("the top-ranked match shows", String.valueOf(matches.get(0)), ((TextView) score).getText().toString());
        // The hit counter is polled separately because it can be written after the score view
        // already shows.
        for (int t = 0; t < 200 && feed.cricketPrefs.getInt("hits", 0) == 0; t++) {
            HomeScreen.idle(50);
        }
        assertTrue("the day's requests are counted", feed.cricketPrefs.getInt("hits", 0) > 0);
    }

    @Test
    public void pickingAMatchShowsItOnTheHomeScreen() throws Exception {
        HomeScreen home = HomeScreen.start();
        // Stores the key and the enable flag directly, skipping the dialog, so only the minute
        // ticker triggers the fetch.
        home.activity.getSettings().saveApiKey("stub-cric-key");
        home.activity.getPreferences().edit().putBoolean("cricket_enabled", true).apply();
        // The minute ticker refreshes the scores.
        advance(60000L);
        TextView score = (TextView) home.activity.findViewById(R.id.cricketScore);
        for (int t = 0; t < 200 && score.getVisibility() != View.VISIBLE; t++) {
            HomeScreen.idle(50);
        }
        score.performClick();
        Dialog modal = ShadowDialog.getLatestDialog();
        assertTrue(modal.isShowing());
        // The dialog's list is the first child of its content frame. At least three rows are
        // needed so that row 1 is a real match to pick.
        ViewGroup list = (ViewGroup) modal.findViewById(android.R.id.content);
        ViewGroup rows = (ViewGroup) list.getChildAt(0);
        assertTrue(rows.getChildCount() > 2);
        View second = rows.getChildAt(1);
        // Each row's tag is the CricketMatch it shows. After the click, its id must be in
        // selected_match_id and its text in the score view.
        CricketMatch picked = (CricketMatch) second.getTag();
        second.performClick();
        HomeScreen.idle(100);
        // Picking a row closes the dialog without any other action.
        assertFalse(modal.isShowing());
        assertEquals(picked.matchId, home.activity.getSettings().cricketPrefs.getString("selected_match_id", null));
        assertEquals(String.valueOf(picked), score.getText().toString());
    }

    @Test
    public void dailyQuotaStopsRequestsUntilTheNextDay() throws Exception {
        HomeScreen home = HomeScreen.start();
        CricketFeed feed = home.activity.getSettings();
        feed.saveApiKey("stub-cric-key");
        // Written in the same yyyy-MM-dd form as the stored day, so the budget counts as today's
        // and is not reset.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        feed.cricketPrefs.edit().putString("day", today).putInt("hits", 92).apply();
        // At 92 hits for today, the budget counts as spent, and getMatches is then empty.
        assertTrue("92 requests spend the day's budget", feed.isDailyLimitReached());
        assertTrue(feed.getMatches().isEmpty());
        // The minute tick's callback takes the match list: a spent budget hands it an empty one.
        feed.refresh(false, new MainActivityCallback(home.activity, 22));
        HomeScreen.idle(100);
        // The hit count is still 92 after the refresh, so no request went out while the budget was
        // spent.
        assertEquals(92, feed.cricketPrefs.getInt("hits", 0));
        feed.cricketPrefs.edit().putInt("hits", 91).putBoolean("tokens_exhausted", true).apply();
        // The tokens_exhausted flag alone marks the budget as spent, even with the count below 92.
        assertTrue("the service's quota answer also spends it", feed.isDailyLimitReached());
        feed.cricketPrefs.edit().putString("day", "2001-01-01").apply();
        // isDailyLimitReached itself rolls the budget over when the stored day differs from today.
        // That is why the hit count is read only after this call and is already 0.
        assertFalse("a new day starts a new budget", feed.isDailyLimitReached());
        assertEquals(0, feed.cricketPrefs.getInt("hits", -1));
        // A key the service reports as spent is flagged and refused.
        enterCricketKey(home, "stub-cric-key-spent");
        waitForToast("The key was rejected", 8000);
        assertTrue(feed.cricketPrefs.getBoolean("tokens_exhausted", false));
    }

    @Test
    public void aNewDayLiftsTheSpentFlagAndTheRefreshFetchesAgain() throws Exception {
        HomeScreen home = HomeScreen.start();
        CricketFeed feed = home.activity.getSettings();
        feed.saveApiKey("stub-cric-key");
        // An earlier day's budget was spent: the service's quota answer flagged it.
        feed.cricketPrefs.edit().putString("day", "2001-01-01").putInt("hits", 92).putBoolean("tokens_exhausted", true).apply();
        // The minute tick's unforced refresh on today.
        feed.refresh(false, new MainActivityCallback(home.activity, 22));
        for (int t = 0; t < 200 && feed.getMatches().isEmpty(); t++) {
            HomeScreen.idle(50);
        }
        assertFalse("a new day's unforced refresh fetches the matches again", feed.getMatches().isEmpty());
        // The default here is true, so this passes only if the refresh actually wrote false to the
        // flag. Removing the key would not be enough.
        assertFalse(feed.cricketPrefs.getBoolean("tokens_exhausted", true));
    }

    @Test
    public void fixturesAreFilteredByCountryAndRanked() throws Exception {
        HomeScreen home = HomeScreen.start();
        CricketFeed feed = home.activity.getSettings();
        long now = System.currentTimeMillis();
        // Nine fixtures that each cover one case: the country's live match, another live match, a
        // duplicate id, an upcoming match, an old result, and legends, A-side, associate and
        // women's games.
        JSONArray data = new JSONArray()
                .put(fixture("up", "Sri Lanka [SL]", "Bangladesh [BAN]", "t20", "fixture", "Match starts soon", now + 2 * 86400000L, "Bay T20I Series"))
                .put(fixture("live", "England [ENG]", "New Zealand [NZ]", "odi", "live", "England opt to bat", now - 3600000L, "Kauri ODI Series"))
                .put(fixture("mine", "India [IND]", "Australia [AUS]", "odi", "live", "India opt to bat", now - 3600000L, "Cross ODI Series"))
                .put(fixture("live", "England [ENG]", "New Zealand [NZ]", "odi", "live", "again", now, "Kauri ODI Series"))
                .put(fixture("old", "Pakistan [PAK]", "South Africa [SA]", "t20", "result", "South Africa won by 4 wkts", now - 4 * 86400000L, "Salt T20I Series"))
                .put(fixture("legends", "India Legends [INL]", "England Legends [ENL]", "t20", "live", "", now, "Road Safety World Series"))
                .put(fixture("a-side", "India A [INDA]", "England Lions [ENGL]", "odi", "live", "", now, "Lions tour"))
                .put(fixture("assoc", "Nepal [NEP]", "Oman [OMA]", "t20", "live", "", now, "Summit T20"))
                .put(fixture("women", "England Women [ENGW]", "Australia Women [AUSW]", "t20", "live", "", now, "Women's Ashes"));
        // "IN" is the country code the ranking uses to put India's live match first.
        List<CricketMatch> matches = feed.parseMatches(new JSONObject().put("data", data), "IN");
        List<String> ids = new ArrayList<>();
        for (CricketMatch m : matches) {
            ids.add(m.matchId);
        }
        // The country's live match first, then the other live match, then the upcoming one; legends, A sides,
        // associates, women's games without India, repeated ids and old results are left out.
        assertEquals(Arrays.asList("mine", "live", "up"), ids);
        assertTrue(matches.get(0).involvesCountry);
        // The type label is the upper-case form of matchType, so "odi" becomes "ODI".
        assertEquals("ODI", matches.get(0).typeLabel);
        // The upcoming match carries a start-time text, built from its dateTimeGMT.
        assertNotNull(matches.get(2).timeText);
        List<String> forEngland = new ArrayList<>();
        // The same data with "GB" puts England's live match first. The country code alone changes
        // the ranking, and the filtering stays the same.
        for (CricketMatch m : feed.parseMatches(new JSONObject().put("data", data), "GB")) {
            forEngland.add(m.matchId);
        }
        assertEquals(Arrays.asList("live", "mine", "up"), forEngland);
    }

    // ---- Calendar ----

    @Test
    public void calendarShowsMyShowsThenPremieresFromSimkl() throws Exception {
        // startConnected stores a SIMKL token and account name before start, so the calendar loads
        // that account's shows.
        HomeScreen home = startConnected();
        home.activity.findViewById(R.id.calendarButton).performClick();
        // Only the prefix up to "S1E" is matched, so any episode number of season 1 passes.
        assertNotNull("My shows lists the followed show's next episode", home.waitFor("Quantum Lane  S1E", 15000));
        assertNull("a show that is not followed stays out", HomeScreen.find(home.activity.getWindow().getDecorView(), "Northbound Signal"));
        click(home, home.waitFor("Premieres", 1000));
        assertNotNull("Premieres lists a new show's first episode", home.waitFor("Northbound Signal  S1E1", 20000));
        // calendarTab records which tab is active after the click.
        assertEquals(CalendarTab.PREMIERES, home.activity.calendarTab);
    }

    @Test
    public void markingAnEpisodeWatchedTogglesIt() throws Exception {
        HomeScreen home = startConnected();
        home.activity.findViewById(R.id.calendarButton).performClick();
        click(home, home.waitFor("Quantum Lane  S1E", 15000));
        // controller holds the episode whose card is open. Its fields are used to build the
        // watched key.
        CalendarEpisode episode = home.activity.controller;
        assertNotNull(episode);
        // The title form is recorded for every episode; the id forms only when the calendar came from the
        // network (an episode read back from the filtered cache carries no ids).
        String key = "title:" + CalendarManager.normalizeTitle(episode.title) + "_" + episode.season + "_" + episode.episode;
        View toggle = home.waitFor("Mark watched / unwatched", 2000);
        // Climbs to the clickable ancestor of the label. isWatched is checked right after the
        // click with no idle, so the flag must change at once.
        while (!toggle.isClickable()) {
            toggle = (View) toggle.getParent();
        }
        toggle.performClick();
        assertTrue(episode.isWatched);
        assertTrue("the episode's keys are recorded", home.activity.calendarManager.watchedEpisodeKeys.contains(key));
        // The format pads to two digits, so season 1 episode 3 gives "Marked S01 E03 watched on
        // SIMKL".
        waitForToast(String.format(Locale.US, "Marked S%02d E%02d watched on SIMKL", episode.season, episode.episode), 2000);
        // Pressed again, it is unmarked.
        toggle.performClick();
        assertFalse(episode.isWatched);
        assertFalse(home.activity.calendarManager.watchedEpisodeKeys.contains(key));
        waitForToast("Removed from SIMKL history", 2000);
    }

    @Test
    public void episodeCardShowsItsPosterThroughTheCache() throws Exception {
        HomeScreen home = startConnected();
        home.activity.findViewById(R.id.calendarButton).performClick();
        click(home, home.waitFor("Quantum Lane  S1E", 15000));
        // animState's value is the ImageView on the open episode card.
        android.widget.ImageView poster = home.activity.animState.getValue();
        for (int t = 0; t < 200 && poster.getDrawable() == null; t++) {
            HomeScreen.idle(50);
        }
        // Checks that the ImageView being polled is still attached to the card and was not
        // replaced.
        assertTrue("the card holds the poster", poster.isAttachedToWindow());
        assertNotNull("the card shows the episode's poster", poster.getDrawable());
        // The cache file is named after the poster URL's hashCode plus ".webp". A negative hash
        // keeps its minus sign, as in "-12345.webp".
        File cached = new File(new File(home.activity.getCacheDir(), "cal_posters"), home.activity.controller.posterUrl.hashCode() + ".webp");
        assertTrue("the poster is kept in cal_posters", cached.length() > 0);
    }

    @Test
    public void downOnATabWaitingForItsSwitchShowsItAtOnce() throws Exception {
        HomeScreen home = startConnected();
        home.activity.findViewById(R.id.calendarButton).performClick();
        assertNotNull(home.waitFor("Quantum Lane  S1E", 15000));
        View premieres = home.waitFor("Premieres", 1000);
        // Focusing a tab only schedules the switch, and navState is non-null while it waits.
        assertTrue(premieres.requestFocus());
        assertNotNull("the tab switch waits", home.activity.navState);
        // DOWN is consumed (true) and switches at once, so navState is cleared without waiting for
        // the delay.
        assertTrue(home.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertNull("DOWN switched at once", home.activity.navState);
        assertNotNull(home.waitFor("Northbound Signal  S1E1", 20000));
        View root = home.activity.getWindow().getDecorView();
        // Looks for the show's title inside whichever view has the focus, polling because focus
        // moves after the list is built.
        for (int t = 0; t < 100 && HomeScreen.find(root.findFocus(), "Northbound Signal") == null; t++) {
            HomeScreen.idle(50);
        }
        assertNotNull("the tab's first episode has the focus", HomeScreen.find(root.findFocus(), "Northbound Signal"));
        assertTrue(home.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        // The tag of the view that gets focus back is a CalendarTab, which is how a tab is
        // recognised.
        assertTrue("UP on the first episode goes back to the tabs", root.findFocus().getTag() instanceof CalendarTab);
    }

    @Test
    public void episodeCardShowsTheShowsSynopsisThatTheDpadScrolls() throws Exception {
        HomeScreen home = startConnected();
        home.activity.findViewById(R.id.calendarButton).performClick();
        click(home, home.waitFor("Quantum Lane  S1E", 15000));
        // widgetCache's value is the synopsis TextView on the card.
        TextView synopsis = home.activity.widgetCache.getValue();
        for (int t = 0; t < 200 && synopsis.getText().length() == 0; t++) {
            HomeScreen.idle(50);
        }
        // The show's Cinemeta synopsis needs its IMDb id, which an episode read back from the cache lacks.
        // Which of the two the calendar shows depends on whether its refresh has read the cache back yet.
        String expected = home.activity.controller.lookupKey == null ? "No synopsis available for this title."
                : "Every house on Lane Street exists in a slightly different year, and the mail carrier is the only one who notices.";
        assertEquals(expected, synopsis.getText().toString());
        // Only the prefix of the detail line is checked, so the rest of it is not pinned.
        assertTrue(home.activity.bindingContext.getValue().getText().toString().startsWith("· 20"));
        // The synopsis's direct parent is the ScrollView that the D-pad drives.
        android.widget.ScrollView scroll = (android.widget.ScrollView) synopsis.getParent();
        assertTrue(scroll.isShown());
        scroll.requestFocus();
        assertTrue("UP at the top stays in the synopsis", home.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        // While the whole text fits, DOWN returns false, so focus can leave the synopsis.
        assertFalse("DOWN with nothing more to read moves on", home.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        // Forty lines are more than the card can show, so the synopsis now has room to scroll.
        synopsis.setText(String.join("\n", java.util.Collections.nCopies(40, "line")));
        HomeScreen.idle(100);
        assertTrue("DOWN scrolls a long synopsis", home.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        // Each frame the system draws moves the smooth scroll on (computeScroll).
        for (int t = 0; t < 40 && scroll.getScrollY() == 0; t++) {
            HomeScreen.idle(50);
            scroll.computeScroll();
        }
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void posterCacheDropsFilesOlderThanTwoWeeks() throws Exception {
        // The files are created before the home screen starts, so the pruning that runs at startup
        // finds them.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cal_posters");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File old = new File(dir, "old.webp");
        File recent = new File(dir, "recent.webp");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // Fifteen and thirteen days lie on either side of the fourteen-day limit, so exactly one
        // of the two files is old enough to drop.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 15 * 86400000L));
        assertTrue(recent.setLastModified(System.currentTimeMillis() - 13 * 86400000L));
        HomeScreen home = HomeScreen.start();
        // Polls for up to 300 × 50 ms, about fifteen seconds, while the old file still exists.
        for (int t = 0; t < 300 && old.exists(); t++) {
            HomeScreen.idle(50);
        }
        assertFalse("a poster older than 14 days is pruned", old.exists());
        assertTrue(recent.exists());
        assertNotNull(home.activity.calendarManager);
    }

    @Test
    public void calendarGroupsDaysAndSkipsWatchedAndCompleted() throws Exception {
        HomeScreen home = startConnected();
        CalendarManager manager = home.activity.calendarManager;
        // Uses the zone the app reads from its preferences, so "today" here is the same day the
        // manager groups by.
        TimeZone tz = DerType.timeZoneFromPrefs(home.activity.getPreferences());
        String yesterday = day(tz, -1);
        String today = day(tz, 0);
        String tomorrow = day(tz, 1);
        String later = day(tz, 5);
        // The list is out of order on purpose. F, at +30 days, falls outside the range that ends
        // at +14, so four days remain: yesterday, today (A and E), tomorrow and +5.
        List<CalendarEpisode> episodes = Arrays.asList(episode("B", later), episode("A", today), episode("C", yesterday),
                episode("D", tomorrow), episode("E", today), episode("F", day(tz, 30)));
        List groups = manager.buildGroups(episodes, yesterday, day(tz, 14), false);
        // Groups are ordered by date whatever the input order, and past, today and tomorrow each
        // get their own header wording.
        assertEquals(4, groups.size());
        CalendarDayGroup first = (CalendarDayGroup) groups.get(0);
        CalendarDayGroup second = (CalendarDayGroup) groups.get(1);
        CalendarDayGroup third = (CalendarDayGroup) groups.get(2);
        assertEquals(yesterday, first.dateStr);
        assertTrue(first.isPast && first.headerTitle.endsWith("(Aired)"));
        assertTrue(second.isToday && second.headerTitle.startsWith("Today · "));
        assertEquals(2, second.episodes.size());
        assertTrue(third.isTomorrow && third.headerTitle.startsWith("Tomorrow · "));
        assertEquals(later, ((CalendarDayGroup) groups.get(3)).dateStr);

        // Watched episodes and aired episodes of completed shows (the Simkl account's: The Far Meridian watched
        // up to S02E01, Beacon Street completed) are skipped when the calendar is read.
        for (int t = 0; t < 300 && !(manager.userShowsLoaded && manager.completedImdbIds.contains("tt9100001")); t++) {
            HomeScreen.idle(50);
        }
        // The watched key in IMDb form is "imdb:" plus the id, season and episode, joined by
        // underscores.
        assertTrue(manager.watchedEpisodeKeys.contains("imdb:tt9100002_2_1"));
        long now = System.currentTimeMillis();
        // Far Meridian 2x1 is watched and is skipped, while 2x2 is kept. Beacon Street 5x1 aired
        // an hour ago in a completed show and is skipped, while 5x2 airs tomorrow and is kept.
        String json = new JSONArray()
                .put(entry("The Far Meridian", 0, "tt9100002", 2, 1, now - 3600000L))
                .put(entry("The Far Meridian", 0, "tt9100002", 2, 2, now - 3600000L))
                .put(entry("Beacon Street", 0, "tt9100001", 5, 1, now - 3600000L))
                .put(entry("Beacon Street", 0, "tt9100001", 5, 2, now + 86400000L)).toString();
        // The JSON is read as a UTF-8 stream through JsonReader. The date range and the manager's
        // filter apply while it is parsed.
        List<CalendarEpisode> parsed = DeviceUtils.parseEpisodes(new JsonReader(new InputStreamReader(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)),
                yesterday, day(tz, 14), tz, new DuplicateFilter(manager));
        List<String> kept = new ArrayList<>();
        for (CalendarEpisode e : parsed) {
            kept.add(e.title + " " + e.season + "x" + e.episode);
        }
        assertEquals(Arrays.asList("The Far Meridian 2x2", "Beacon Street 5x2"), kept);
    }

    @Test
    public void myShowsSurviveAFailedRefresh() throws Exception {
        HomeScreen home = startConnected();
        CalendarManager manager = home.activity.calendarManager;
        for (int t = 0; t < 300 && !manager.userShowsLoaded; t++) {
            HomeScreen.idle(50);
        }
        // A forced refresh that succeeds fills trackedTitles from the account.
        manager.refreshUserShows(true);
        // Copied into a HashSet, so later changes to trackedTitles do not alter the snapshot and
        // the order of elements does not matter.
        java.util.Set<Object> tracked = new java.util.HashSet<Object>(manager.trackedTitles);
        assertFalse("the account's shows are tracked", tracked.isEmpty());
        // A client id SIMKL refuses (412 client_id_failed): the next refresh fails.
        home.activity.getPreferences().edit().putString("simkl_custom_client_id", "not-a-simkl-client").apply();
        manager.refreshUserShows(true);
        assertEquals("a failed refresh keeps the tracked shows", tracked, new java.util.HashSet<Object>(manager.trackedTitles));
        // The loaded flag stays set after the failure, so callers still treat the shows as loaded.
        assertTrue(manager.userShowsLoaded);
    }

    // ---- helpers ----

    private static HomeScreen startConnected() throws Exception {
        // Mode 0 is MODE_PRIVATE. The token and name are written before start, so they are already
        // there when the home screen comes up.
        RuntimeEnvironment.getApplication().getSharedPreferences("home", 0).edit()
                .putString("simkl_access_token", "simkl-stub-token-couchviewer").putString("simkl_account_name", "couchviewer").apply();
        return HomeScreen.start();
    }

    /** Runs the main looper's clock forward (posted tasks that fall due run), without waiting that long. */
    private static void advance(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Clicks the view, or the nearest clickable view holding it. */
    private static void click(HomeScreen home, View view) throws InterruptedException {
        assertNotNull(view);
        // The instanceof check stops the climb at the decor view, whose parent is not a View. If
        // no ancestor is clickable, the topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles so that work posted by the click runs before the next lookup.
        HomeScreen.idle(100);
    }

    /** MENU away from the app tiles (whose MENU opens the app's menu) opens the settings. */
    private static void openSettings(HomeScreen home) throws InterruptedException {
        home.activity.findViewById(R.id.quickSettingsButton).requestFocus();
        home.press(android.view.KeyEvent.KEYCODE_MENU);
    }

    private static EditText openCitySearch(HomeScreen home) throws InterruptedException {
        openSettings(home);
        click(home, home.waitFor("Appearance", 2000));
        click(home, home.waitFor("Weather", 2000));
        click(home, home.waitFor("Weather location", 2000));
        // Searches the whole window, so the field is found wherever the settings panel placed it.
        EditText input = findEditText(home.activity.getWindow().getDecorView());
        assertNotNull("the city search field shows", input);
        return input;
    }

    private static void search(EditText input, String query) throws InterruptedException {
        input.setText(query);
        // Fires the DONE editor action, which starts the search the same way the on-screen
        // keyboard's key would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        HomeScreen.idle(50);
    }

    private static void enterCricketKey(HomeScreen home, String key) throws InterruptedException {
        // If the Cricket section is already open, the menu steps are skipped. Running them again
        // from inside that section would look for entries that are not on screen.
        if (!home.activity.isSettingsTitle(R.string.section_cricket)) {
            openSettings(home);
            click(home, home.waitFor("Appearance", 2000));
            click(home, home.waitFor("Cricket", 2000));
        }
        click(home, home.waitFor("Cricket API key", 2000));
        // The key prompt is the most recently shown dialog, cast to AlertDialog so its buttons can
        // be reached.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(key);
        // Pressing the positive button submits the key. The result arrives later as a toast, which
        // waitForToast waits for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeScreen.idle(100);
    }

    private static EditText findEditText(View v) {
        // Hidden subtrees are skipped, so a field in a panel that is not shown is never returned.
        // The search is depth-first and returns the first match in child order.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitForToast(String text, long ms) throws InterruptedException {
        // Checks every 50 ms, so 8000 ms gives 161 checks. Only the latest toast is compared, so a
        // later toast hides the awaited one.
        for (long t = 0; t <= ms; t += 50) {
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            HomeScreen.idle(50);
        }
        // The final assert reports the latest toast's actual text when the awaited one never
        // appeared.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static JSONObject fixture(String id, String t1, String t2, String type, String ms, String status, long start, String series)
            throws Exception {
        // dateTimeGMT carries no zone suffix, so the time is formatted in GMT to match. Both score
        // fields are left empty.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new JSONObject().put("id", id).put("t1", t1).put("t2", t2).put("matchType", type).put("ms", ms)
                .put("status", status).put("dateTimeGMT", gmt.format(new Date(start))).put("series", series)
                .put("t1s", "").put("t2s", "");
    }

    private static String day(TimeZone tz, int offset) {
        Calendar c = Calendar.getInstance(tz);
        // Adds the offset in the given zone before formatting, so -1 gives yesterday in that zone
        // even near midnight.
        c.add(Calendar.DAY_OF_YEAR, offset);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(tz);
        return f.format(c.getTime());
    }

    private static CalendarEpisode episode(String title, String date) {
        // Only the title and date vary. Every episode is season 1 episode 1, and the other fields
        // are empty, null or zero.
        return new CalendarEpisode(title, null, 1, 1, date, "", null, null, false, false, false, 0, null, null, null, false, 0L);
    }

    private static JSONObject entry(String title, int simklId, String imdb, int season, int number, long at) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A simkl_id is added only when simklId is above 0. Every call here passes 0, so ids carry
        // only the IMDb id. The date is UTC with a trailing Z.
        return new JSONObject().put("title", title).put("date", iso.format(new Date(at)))
                .put("ids", simklId > 0 ? new JSONObject().put("simkl_id", simklId).put("imdb", imdb) : new JSONObject().put("imdb", imdb))
                .put("episode", new JSONObject().put("season", season).put("episode", number));
    }
}
