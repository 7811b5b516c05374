/*
 * Checks the Play overlay that the HomeOverride service shows over another app's details screen.
 * connect() starts the launcher, installs a player package and connects a fresh service.
 * TvScreen.show then feeds the service a title and a subtitle, and waitForOverlay polls until
 * overlayFrame is set. Keys go straight to onKeyEvent, and drainStarted and lastStarted read the
 * intents the application started. Shared statics are cleared before each test so that nothing
 * carries over.
 */
package com.quavadex.launcher;

import android.content.Intent;
import android.view.KeyEvent;

import com.quavadex.launcher.stubs.InstalledApps;
import com.quavadex.launcher.stubs.TvScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The HomeOverride service's Play overlay over a title focused in another TV app (Google TV). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayOverlayTest {

    /** Statics of one process: each test starts a fresh one. */
    @Before
    public void freshProcess() {
        // Clearing the singletons and the active overlay lets connect() create new ones, so no
        // test sees the previous test's repository or service.
        InstalledAppsRepository.instance = null;
        MainActivity.activeOverlay = null;
        HomeOverride.instance = null;
    }

    @Test
    public void aFocusedTitleIsResolvedOnTmdbAndItsPlayButtonStartsItInThePlayer() throws Exception {
        HomeOverride service = connect();
        TvScreen.show(service, TvScreen.details("Iron Tide", "2021 · Action · 2 hr 5 min"));
        waitForOverlay(service);
        assertNotNull("the Play button shows", HomeScreen.find(service.overlayFrame, "\u25B6 Play"));

        drainStarted();
        // RIGHT then CENTER is the key sequence the test uses to press Play. The intent must open
        // the player's detail link, with the resolved id in both path segments.
        press(service, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(service, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent play = lastStarted();
        assertEquals("stremio:///detail/movie/tt9000002/tt9000002", play.getDataString());
        assertEquals("com.stremio.one", play.getPackage());
        // Starting playback removes the overlay, so overlayFrame is null again.
        assertNull("the overlay is gone", service.overlayFrame);
    }

    @Test
    public void aYearInTheTitleLineAndSeasonsInTheSubtitleMakeItTheShowOfThatYear() throws Exception {
        HomeOverride service = connect();
        // The "(2020)" must be stripped from the item's title, and "3 seasons" in the subtitle
        // must make the type SHOW.
        TvScreen.show(service, TvScreen.details("The Far Meridian (2020)", "Drama · 3 seasons"));
        waitForOverlay(service);
        assertEquals("The Far Meridian", service.mediaItem.getTitle());
        assertEquals(MediaType.SHOW, service.mediaItem.getType());
        assertEquals("tt9100002", service.mediaItem.getCleanImdb());
    }

    @Test
    public void aTitleTmdbDoesNotKnowIsSearchedForInThePlayer() throws Exception {
        HomeOverride service = connect();
        TvScreen.show(service, TvScreen.details("Lighthouse Keepers", "2018 · Drama · 1 hr 50 min"));
        waitForOverlay(service);
        drainStarted();
        press(service, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(service, KeyEvent.KEYCODE_DPAD_CENTER);
        // With no match, the title goes into a search link with its spaces encoded as '+'.
        assertEquals("stremio:///search?search=Lighthouse+Keepers", lastStarted().getDataString());
    }

    @Test
    public void backRemovesTheOverlayAndWithTheRelayOffNoneShows() throws Exception {
        HomeOverride service = connect();
        TvScreen.show(service, TvScreen.details("Iron Tide", "2021 · Action · 2 hr 5 min"));
        waitForOverlay(service);
        // A false return leaves BACK unconsumed, so it still reaches the app underneath, while the
        // overlay is removed.
        assertFalse("BACK still goes to the app", service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertNull(service.overlayFrame);

        // commit writes synchronously, so the service already reads the relay as off when the next
        // screen is shown.
        service.getSharedPreferences("home", 0).edit().putBoolean("media_relay_enabled", false).commit();
        TvScreen.show(service, TvScreen.details("Quiet Harbor", "2012 · Drama · 1 hr 40 min"));
        // Uses a fixed idle instead of waitForOverlay, since the expected outcome is that
        // overlayFrame stays null.
        HomeScreen.idle(1500);
        assertNull("no overlay with the relay off", service.overlayFrame);
    }

    /** The launcher runs with the apps of stubs/apps.txt and the player Stremio; the system connects the service. */
    private static HomeOverride connect() throws Exception {
        HomeScreen.start();
        // Adds the player package whose name the Play intents are expected to carry.
        InstalledApps.install(RuntimeEnvironment.getApplication(), "com.stremio.one|Stremio|leanback|com.stremio.one.MainActivity");
        HomeOverride service = Robolectric.buildService(HomeOverride.class).create().get();
        // onServiceConnected is called by hand, as the system would after binding; the idle gives
        // its startup work time to run.
        service.onServiceConnected();
        HomeScreen.idle(100);
        return service;
    }

    private static void waitForOverlay(HomeOverride service) throws InterruptedException {
        // Polls at most 100 times with 50 ms idles, about five seconds, before asserting.
        for (int t = 0; t < 100 && service.overlayFrame == null; t++) {
            HomeScreen.idle(50);
        }
        assertNotNull("the overlay shows", service.overlayFrame);
    }

    private static void press(HomeOverride service, int code) throws InterruptedException {
        // A DOWN and an UP event together make one press, as on a remote.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        HomeScreen.idle(50);
    }

    private static void drainStarted() {
        // Empties the queue of started intents, so lastStarted sees only intents from the keys
        // pressed afterwards.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // intents of the launcher's own start
        }
    }

    private static Intent lastStarted() {
        // Reads the queue to its end and keeps the last intent, the one from the most recent
        // action.
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        assertNotNull("an activity was started", last);
        return last;
    }
}
