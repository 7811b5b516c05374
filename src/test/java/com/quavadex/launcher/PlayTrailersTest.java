/*
 * Checks Play actions that hand a title to an external player package. focusFirstMovie opens the
 * home screen and focuses the first trending poster. The tests then click Play, long-press it to
 * open the picker, or use the calendar's episode card, and read back the intent Robolectric
 * recorded. One test removes the package so that Play shows the install hint instead.
 */
package com.quavadex.launcher;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Playing the focused title in an external player (Stremio from stubs/apps.txt), or the hint when none is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayTrailersTest {

    @Test
    public void playOpensTheFocusedTitleInTheInstalledPlayerByItsDeepLink() throws Exception {
        HomeScreen home = focusFirstMovie();
        // The expected id comes from a live catalog request, so the test needs network access and
        // assumes the launcher's first poster is that catalog's first title.
        String imdb = new JSONObject(new String(new URL("https://v3-cinemeta.strem.io/catalog/movie/top.json").openStream().readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("metas").getJSONObject(0).getString("imdb_id");
        home.activity.detailsPlayBtn.performClick();
        Intent started = shadowOf(home.activity).getNextStartedActivity();
        assertNotNull("Play starts the player", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.stremio.one", started.getPackage());
        // The deep link must carry the id in both path segments.
        assertEquals("stremio:///detail/movie/" + imdb + "/" + imdb, started.getDataString());
    }

    @Test
    public void withNoSupportedPlayerPlayShowsTheHint() throws Exception {
        HomeScreen home = focusFirstMovie();
        // With the package removed from the shadow package manager, no supported player remains,
        // so Play must fall back to the hint toast.
        shadowOf(home.activity.getPackageManager()).removePackage("com.stremio.one");
        home.activity.detailsPlayBtn.performClick();
        assertEquals(home.activity.getString(R.string.install_player_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnPlayOpensThePickerWhoseRowPlaysInThatPlayer() throws Exception {
        HomeScreen home = focusFirstMovie();
        home.activity.detailsPlayBtn.performLongClick();
        View row = HomeScreen.find(home.activity.getDetailsPanel(), "Stremio");
        assertNotNull("the picker lists the installed player", row);
        // The check mark is searched for within the row's parent, the clickable entry, and marks
        // the installed player as the preferred one.
        assertNotNull("as the preferred one", HomeScreen.find((View) row.getParent(), "✓"));
        ((View) row.getParent()).performClick();
        Intent started = shadowOf(home.activity).getNextStartedActivity();
        assertEquals("com.stremio.one", started.getPackage());
    }

    @Test
    public void anEpisodeOfTheCalendarPlaysInThePlayer() throws Exception {
        // The token must be in the "home" preferences before the start so that the calendar can
        // load episodes.
        RuntimeEnvironment.getApplication().getSharedPreferences("home", 0).edit().putString("simkl_access_token", "simkl-stub-token-couchviewer").apply();
        HomeScreen home = HomeScreen.start();
        home.activity.findViewById(R.id.calendarButton).performClick();
        // The label prefix, with its double space, matches a first-season episode row; the loop
        // climbs from it to the clickable card.
        View episode = home.waitFor("Quantum Lane  S1E", 15000);
        while (!episode.isClickable()) {
            episode = (View) episode.getParent();
        }
        episode.performClick();
        HomeScreen.find(home.activity.findViewById(R.id.calendarDetailCard), "▶").performClick();
        // A short idle lets the start go through before the intent queue is read.
        HomeScreen.idle(200);
        assertEquals("com.stremio.one", shadowOf(home.activity).getNextStartedActivity().getPackage());
    }

    /** Starts the home screen and clicks the Trending Movies pill, which focuses its first poster. */
    private static HomeScreen focusFirstMovie() throws Exception {
        HomeScreen home = HomeScreen.start();
        View pill = home.waitFor("Trending Movies", 15000);
        assertNotNull(pill);
        ((View) pill.getParent()).performClick();
        // The short idle gives the click time to move focus to the first poster before the caller
        // acts.
        HomeScreen.idle(200);
        return home;
    }
}
