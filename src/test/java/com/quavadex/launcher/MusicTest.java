/*
 * Exercises music features through the activity's views and its MusicPlaybackManager. Most tests
 * start the home screen and use searchAndPlay to search for and play a track. They then act on
 * controls, keys, broadcasts or the media browser service, and use await to poll until the
 * expected state appears. The last three tests call the search resolver, the queue and
 * LyricsFetcher directly. PacedAudioTrack is installed as a shadow for every test in the class.
 */
package com.quavadex.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.MediaBrowserCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.Player;

import com.quavadex.launcher.stubs.PacedAudioTrack;
import com.quavadex.launcher.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music: search and play, mixes, now playing, lyrics, audio focus and noisy output, player errors, the media browser. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = PacedAudioTrack.class)
public class MusicTest {

    /**
     * Checks the condition at t = 0, 50, ..., ms and calls HomeScreen.idle(50) after each failed
     * check, so 8000 gives 161 checks; a final check catches a state reached during the last idle.
     * It returns false instead of failing, so callers wrap it in assertTrue.
     */
    private static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            HomeScreen.idle(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Finds the first view in the window showing the text and asserts it exists. It then climbs to
     * the nearest clickable ancestor. If none is clickable, it clicks the last view reached before
     * a non-View parent.
     */
    private static void click(HomeScreen home, String text) {
        View v = HomeScreen.find(home.activity.getWindow().getDecorView(), text);
        assertNotNull("shown: " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Music button, "Search music", the query typed and submitted with the dialog's button, then the result clicked. */
    private static MusicPlaybackManager searchAndPlay(HomeScreen home, String query, String title) throws Exception {
        // The search dialog is taken as the most recent dialog, so it must be read right after
        // "Search music" opens it; its focused view is treated as the query field.
        home.activity.findViewById(R.id.musicButton).performClick();
        click(home, "Search music");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.getWindow().getDecorView().findFocus();
        field.setText(query);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertNotNull("results show " + title, home.waitFor(title, 8000));
        click(home, title);
        MusicPlaybackManager manager = home.activity.musicPlaybackManager;
        // The id is captured right after the result click, so the wait below requires this same
        // track to be the one playing, not one reached by a skip.
        String id = manager.currentTrack().id;
        assertTrue("the resolved stream of " + title + " plays", await(() -> manager.isPlaying() && manager.currentTrack().id.equals(id), 8000));
        return manager;
    }

    @Test
    public void searchPlaysTheTrackAndTheControlsDriveIt() throws Exception {
        HomeScreen home = HomeScreen.start();
        MusicPlaybackManager manager = searchAndPlay(home, "lanterns", "Lanterns Over Water");
        // Checks the stream URL the player actually loaded; the same id must appear in the
        // recently played set below.
        assertTrue(manager.player.getCurrentMediaItem().localConfiguration.uri.toString().contains("/videoplayback?id=mSolnLt0a01"));
        assertTrue("recently played is kept", home.activity.getPreferences().getStringSet("music_recently_played", null).contains("mSolnLt0a01"));
        home.activity.musicBtnPlayPause.performClick();
        assertFalse("play/pause pauses", manager.player.getPlayWhenReady());
        // The test expects +30 s to stop exactly at getDuration(), clamped rather than past the
        // end; the 1.0 delta makes assertEquals compare as doubles.
        click(home, "+30 s");
        long end = manager.player.getCurrentPosition();
        assertEquals("seek forward stops at the end", manager.getDuration(), end, 1.0);
        // −10 s from the end must land exactly 10000 ms earlier; for example, a 262000 ms track
        // goes back to 252000.
        click(home, "−10 s");
        assertEquals("seek back", end - 10000L, manager.player.getCurrentPosition());
        // Next wraps around: from index 4 of a five-track queue it goes to 0, otherwise to index +
        // 1.
        int index = manager.queueIndex;
        boolean last = index == manager.queue.size() - 1;
        click(home, "Next");
        assertEquals(last ? 0 : index + 1, manager.queueIndex);
        // A blank query keeps the dialog open; a search without a match only says so: the last results' heading stays.
        click(home, "Search music");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.getWindow().getDecorView().findFocus();
        field.setText("   ");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue("a blank query keeps the dialog open", dialog.isShowing());
        field.setText("qqxxzz");
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A search with no match is reported only as a toast, which can appear after the search
        // finishes, hence the wait.
        assertTrue(await(() -> ShadowToast.showedToast("No tracks found for 'qqxxzz'"), 8000));
        assertEquals("Results for \"lanterns\"", home.activity.musicSearchResultsTitle.getText().toString());
    }

    @Test
    public void switchingMusicSupportOffWhilePlayingStopsThePlayerAndHidesThePillAndTheOverlay() throws Exception {
        HomeScreen home = HomeScreen.start();
        MusicPlaybackManager manager = searchAndPlay(home, "lanterns", "Lanterns Over Water");
        home.press(KeyEvent.KEYCODE_MENU);
        // MENU and this click reach the settings list; the "Music support" row's parent is clicked
        // next to toggle the option.
        click(home, "Music support");
        ((View) HomeScreen.find(home.activity.findViewById(R.id.settingsList), "Music support").getParent()).performClick();
        // The read defaults to true, so false proves the toggle wrote the preference.
        assertFalse(home.activity.getPreferences().getBoolean("music_support_enabled", true));
        assertEquals("the player stops", Player.STATE_IDLE, manager.player.getPlaybackState());
        assertEquals(View.GONE, home.activity.nowPlayingPill.getVisibility());
        assertEquals(View.GONE, home.activity.musicOverlay.getVisibility());
        assertEquals(View.GONE, home.activity.findViewById(R.id.musicButton).getVisibility());
    }

    @Test
    public void moreMixesPagesThroughTheCatalogAndAMixCardLoadsItsQueue() throws Exception {
        HomeScreen home = HomeScreen.start();
        home.activity.findViewById(R.id.musicButton).performClick();
        assertNotNull(home.waitFor("Global Top Hits", 1000));
        // Each "More mixes" click swaps the shown mixes for the next page. After four clicks in
        // all, "Global Top Hits" must be shown again, so the paging wraps back to the first page.
        click(home, "More mixes");
        assertNull("the next six mixes replace the first", HomeScreen.find(home.activity.getWindow().getDecorView(), "Global Top Hits"));
        assertNotNull(HomeScreen.find(home.activity.getWindow().getDecorView(), "Hip-Hop Bangers"));
        click(home, "More mixes");
        click(home, "More mixes");
        click(home, "More mixes");
        click(home, "Global Top Hits");
        // Clicking a mix starts a search, so the queue fills later and is polled rather than read
        // at once.
        MusicPlaybackManager manager = home.activity.musicPlaybackManager;
        assertTrue("the mix's search fills the queue", await(() -> manager.queue.size() > 0, 8000));
        assertEquals("now playing opens", View.VISIBLE, home.activity.musicPlayingLayout.getVisibility());
    }

    @Test
    public void nowPlayingShowsThePillArtworkWaveformAndClock() throws Exception {
        HomeScreen home = HomeScreen.start();
        MusicPlaybackManager manager = searchAndPlay(home, "highway static", "Highway Static");
        assertEquals(View.VISIBLE, home.activity.nowPlayingPill.getVisibility());
        TrackInfo track = manager.currentTrack();
        // The pill title joins the title and artist with a bullet (U+2022) between single spaces.
        assertEquals(track.title + " \u2022 " + track.artist, home.activity.nowPlayingPillTitle.getText().toString());
        assertTrue("artwork from i.ytimg.com", await(() -> home.activity.musicCoverArt.getDrawable() != null, 8000));
        assertNotNull(home.activity.nowPlayingPillArt.getDrawable());
        // The artwork, the waveform and the clock all change after playback starts, so each is
        // polled rather than read once.
        assertTrue("the waveform moves while playing", await(() -> home.activity.waveformView.playing, 8000));
        assertTrue("the music clock shows the position", await(() -> clockShows(home.activity.musicPlayingLayout), 8000));
    }

    /** A m:ss text past 0:00 in the now-playing layout. */
    private static boolean clockShows(View v) {
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            return t.matches("\\d+:\\d\\d") && !t.equals("0:00");
        }
        // Depth-first search of the view tree in which any TextView, buttons included, is tested
        // as a leaf. "1:05" and "12:30" match, "0:00" is rejected, and "1:5" fails on two-digit
        // seconds. A view that is neither a TextView nor a ViewGroup ends the loop at once and
        // yields false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clockShows(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lyricsFollowPlaybackAndATrackWithoutLyricsSaysSo() throws Exception {
        HomeScreen home = HomeScreen.start();
        searchAndPlay(home, "concrete psalms", "Concrete Psalms");
        assertNotNull("lrclib's synced lines show", home.waitFor("Concrete psalms on the corner of the block", 8000));
        // The second searchAndPlay replaces the current track, so the lyric view must switch from
        // synced lines to the no-lyrics message.
        searchAndPlay(home, "rain study window", "Rain on the Study Window");
        assertTrue("an instrumental says it has no lyrics", await(() -> home.activity.musicLyricCurr.getText().toString().equals("No lyrics for this track"), 8000));
    }

    @Test
    public void pausingTheMusicLeavesTheOpenCalendarShown() throws Exception {
        HomeScreen home = HomeScreen.start();
        MusicPlaybackManager manager = searchAndPlay(home, "lanterns", "Lanterns Over Water");
        // BACK closes the music overlay, so the calendar is opened on the home screen while the
        // music keeps playing.
        home.press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, home.activity.musicOverlay.getVisibility());
        home.activity.findViewById(R.id.calendarButton).performClick();
        assertEquals(View.VISIBLE, home.activity.calendarPanel.getVisibility());
        // The top bar's now-playing pill pauses the music.
        home.activity.nowPlayingPillPlayPause.performClick();
        // Both the player's play flag and the waveform must stop before the calendar is checked.
        assertTrue("the pill pauses", await(() -> !manager.player.getPlayWhenReady() && !home.activity.waveformView.playing, 4000));
        assertEquals("the calendar stays shown", View.VISIBLE, home.activity.calendarPanel.getVisibility());
    }

    @Test
    public void focusLossAndNoisyOutputPauseAndAFailedStreamShowsTheOfflineToastAndSkips() throws Exception {
        HomeScreen home = HomeScreen.start();
        MusicPlaybackManager manager = searchAndPlay(home, "bassline ninety", "Bassline Ninety");
        AudioManager audio = (AudioManager) home.activity.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener of the last focus request directly, as the system would on a
        // permanent loss; the idle gives the app time to react before the checks.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        HomeScreen.idle(50);
        assertFalse("losing focus pauses", manager.player.getPlayWhenReady());
        assertFalse("and gives the focus up", manager.hasAudioFocus);
        // Playback is resumed so that the noisy-output broadcast has something to pause.
        manager.togglePlayPause();
        assertTrue(manager.player.getPlayWhenReady());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue("the output going away pauses", await(() -> !manager.player.getPlayWhenReady(), 2000));
        // The track is kept by reference, and the wait compares identity, so any other track
        // object counts as a skip.
        TrackInfo track = manager.currentTrack();
        // a stream whose server can't be reached: connection refused
        manager.playStream("https://localhost:1/videoplayback?id=" + track.id, track);
        // The refused connection must both move playback to another track and show the offline
        // toast.
        assertTrue("the failed track is skipped", await(() -> manager.currentTrack() != track, 8000));
        assertTrue(ShadowToast.showedToast("No internet. Please reconnect to resume playback."));
    }

    @Test
    public void theMediaBrowserServiceAnswersWithTheQueueAndTheMixes() throws Exception {
        HomeScreen home = HomeScreen.start();
        MusicPlaybackManager manager = searchAndPlay(home, "sky below us", "Sky Below Us");
        Context app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, LauncherMediaBrowser.class);
        LauncherMediaBrowser service = Robolectric.buildService(LauncherMediaBrowser.class).create().get();
        // Robolectric creates the service, and its binder is registered for bindService under the
        // component name, so MediaBrowserCompat.connect binds to this very instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // The callbacks run later. The lists serve as effectively final holders that the callbacks
        // fill and await reads.
        List<String> connected = new ArrayList<>();
        MediaBrowserCompat browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                connected.add("yes");
            }
        }, null);
        browser.connect();
        assertTrue("the browser connects", await(() -> !connected.isEmpty(), 3000));
        List<MediaBrowserCompat.MediaItem> children = new ArrayList<>();
        browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> items) {
                children.addAll(items);
            }
        });
        assertTrue(await(() -> !children.isEmpty(), 3000));
        // The root's children must list the queue's tracks first, as playable items, and the mixes
        // among them as browsable items.
        assertEquals("the queue first", ((TrackInfo) manager.queue.get(0)).title, children.get(0).getDescription().getTitle().toString());
        assertTrue(children.get(0).isPlayable());
        assertTrue("then the mixes", children.stream().anyMatch(c -> c.isBrowsable() && "Global Top Hits".contentEquals(c.getDescription().getTitle())));
        browser.disconnect();
    }

    // ---- the rules ----

    @Test
    public void durationsOfSearchResultsAreParsedFromTheirLength() throws Exception {
        StubServer.start();
        // Searches against the StubServer started above; the length "4:22" must parse as 4 × 60 +
        // 22 = 262 seconds.
        List<TrackInfo> found = InnertubeResolver.search("dust on the dial", Collections.emptySet(), 5, false);
        assertEquals("Dust on the Dial", found.get(0).title);
        assertEquals("4:22 is 262 s", 262L, found.get(0).durationSeconds);
    }

    @Test
    public void theQueueWrapsReshuffledAndPreviousWrapsToTheEnd() throws Exception {
        HomeScreen home = HomeScreen.start();
        MusicPlaybackManager manager = home.activity.musicPlaybackManager;
        List<TrackInfo> tracks = new ArrayList<>();
        // Twelve tracks are put straight into the queue, bypassing search, with the index set to
        // the first.
        for (int i = 0; i < 12; i++) {
            tracks.add(new TrackInfo("none" + i, "Track " + i, "Artist", 100, ""));
        }
        manager.queue.addAll(tracks);
        manager.queueIndex = 0;
        // A click on the control listener built with 2 must move the index from 0 to 11, the last
        // of twelve.
        new ControlClickListener(home.activity, 2).onClick(null);
        assertEquals("previous from the first track goes to the last", 11, manager.queueIndex);
        // playNext from index 11 wraps to 0. The set comparison requires the same tracks, and the
        // list comparison requires their order to have changed.
        manager.playNext();
        assertEquals("next after the last starts over", 0, manager.queueIndex);
        assertEquals(new java.util.HashSet<>(tracks), new java.util.HashSet<>(manager.queue));
        assertFalse("reshuffled", tracks.equals(manager.queue));
    }

    @Test
    public void theLyricLineIsTheLastOneStartedAtThePosition() {
        LyricsFetcher fetcher = new LyricsFetcher(null);
        // The arrays are set directly, so the lines start at 0, 4000 and 8000 ms.
        fetcher.timestamps = new long[]{0L, 4000L, 8000L};
        fetcher.lines = new String[]{"one", "two", "three"};
        // updatePosition picks the last line whose start is at or before the position, and returns
        // true only when the index changes. So 5000 gives 1, 7999 keeps 1 and returns false, 8000
        // gives 2, and 99000 stays on 2.
        assertTrue(fetcher.updatePosition(5000L));
        assertEquals(1, fetcher.currentIndex);
        assertFalse("the same line again posts nothing", fetcher.updatePosition(7999L));
        fetcher.updatePosition(8000L);
        assertEquals(2, fetcher.currentIndex);
        fetcher.updatePosition(99000L);
        assertEquals("past the end stays on the last line", 2, fetcher.currentIndex);
    }
}
