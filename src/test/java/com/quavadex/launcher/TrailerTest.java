package com.quavadex.launcher;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.quavadex.launcher.stubs.InstalledApps;
import com.quavadex.launcher.stubs.PacedAudioTrack;
import com.quavadex.launcher.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Trailers: the details Trailer button finds the title's YouTube trailer and plays it in the trailer modal's player view. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = PacedAudioTrack.class)
public class TrailerTest {

    @Test
    public void trailerButtonPlaysTheTitlesTrailerUntilBackHidesIt() throws Exception {
        MainActivity activity = focusFirstMovie();
        CatalogItem item = activity.selectedItem;
        waitFor(activity, activity.getString(R.string.trailer), 1000).performClick();
        assertEquals(View.VISIBLE, activity.trailerModal.getVisibility());
        assertEquals(View.VISIBLE, activity.trailerLoading.getVisibility());
        assertEquals(item.getTitle(), ((TextView) activity.trailerTopOverlay).getText().toString());
        assertTrue("the trailer plays", await(() -> activity.trailerPlayerManager.isReady(), 15000));
        assertTrue("its muxed stream (the stand-in has no video-only format)", playing(activity).contains("id=" + item.getTrailerYtId() + "&itag=18"));
        assertTrue("ready hides the loading indicator", await(() -> activity.trailerLoading.getVisibility() == View.GONE, 2000));
        assertTrue("the title overlay hides after a while", await(() -> activity.trailerTopOverlay.getVisibility() == View.GONE, 6000));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HomeScreen.idle(50);
        assertEquals(View.GONE, activity.trailerModal.getVisibility());
        assertFalse(activity.trailerPlayerManager.isReady());
    }

    @Test
    public void anUnknownIdFallsBackToASearchByTitleAndNothingFoundSaysSo() throws Exception {
        MainActivity activity = focusFirstMovie();
        CatalogItem item = activity.selectedItem;
        activity.showTrailer(item.getTitle(), "zzzzzzzzzzz", null);
        assertTrue("the search by title finds the trailer", await(() -> activity.trailerPlayerManager.isReady(), 15000));
        assertTrue(playing(activity).contains("id=" + item.getTrailerYtId()));
        activity.hideTrailer();
        activity.showTrailer("Qwertyuiop Zxcvbnm", "zzzzzzzzzzz", null);
        assertTrue(await(() -> activity.trailerErrorContainer.getVisibility() == View.VISIBLE, 15000));
        assertEquals("Could not resolve trailer streams", activity.trailerErrorMessage.getText().toString());
        assertEquals(View.GONE, activity.trailerLoading.getVisibility());
    }

    private static String playing(MainActivity activity) {
        ExoPlayer player = activity.trailerPlayerManager.getPlayer();
        MediaItem current = player.getCurrentMediaItem();
        return current == null || current.localConfiguration == null ? "" : current.localConfiguration.uri.toString();
    }

    private static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            HomeScreen.idle(50);
        }
        return condition.getAsBoolean();
    }

    private static View waitFor(MainActivity activity, String text, long ms) throws InterruptedException {
        View[] found = new View[1];
        await(() -> (found[0] = HomeScreen.find(activity.getWindow().getDecorView(), text)) != null, ms);
        assertNotNull("shown: " + text, found[0]);
        return found[0];
    }

    /**
     * Starts the home screen in front with window focus (a trailer starts only then, as with the start command)
     * and clicks the Trending Movies pill, which focuses its first poster.
     */
    private static MainActivity focusFirstMovie() throws Exception {
        StubServer.start();
        InstalledApps.install(RuntimeEnvironment.getApplication());
        HomeScreen.pastSetup();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        ((View) waitFor(activity, "Trending Movies", 15000).getParent()).performClick();
        HomeScreen.idle(200);
        return activity;
    }
}
