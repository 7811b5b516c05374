/*
 * Drives MainActivity under Robolectric on a landscape TV screen with the stub apps, TV inputs and
 * watch-next provider, and checks the app row and its menus, the inputs and continue-watching
 * rows, D-pad focus, dimming, and the reactions to package, input, provider and network events.
 * Most tests start through HomeScreen.start, then poll with helpers that alternate a real 50 ms
 * sleep with advancing the main looper, because the row and the other sections change some time
 * after each action. Views are found by tag (an app tile's package name) or by shown text, and
 * menu choices are made by clicking the nearest clickable ancestor of a label. Before each test
 * the static fields of the activity and the repository are cleared.
 */
package com.quavadex.launcher;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.media.tv.TvContract;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavadex.launcher.stubs.InstalledApps;
import com.quavadex.launcher.stubs.StubServer;
import com.quavadex.launcher.stubs.TvInputs;
import com.quavadex.launcher.stubs.WatchNextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: the app row and its management, the inputs and watch-next rows, navigation, and the system events. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeTest {

    /**
     * These package names are also the tags of the app tiles, which row() and tile() compare
     * against.
     */
    private static final String NUVIO = "com.example.tvplayer";
    private static final String NOTES = "com.example.notes";
    private static final String STREAMS = "com.example.streams";
    private static final String VLC = "org.videolan.vlc";
    private static final String STREMIO = "com.stremio.one";

    /** Statics of one process: each test starts a fresh one. */
    @Before
    public void freshProcess() {
        // Static fields can keep their values from one test to the next in the same JVM, so
        // without these resets a repository, overlay or first-key flag left by an earlier test
        // would carry over.
        InstalledAppsRepository.instance = null;
        MainActivity.activeOverlay = null;
        MainActivity.firstDpadAccepted = false;
    }

    @Test
    public void launchFromTheRowRecordsTheLaunchAndUsageSortPutsItFirst() throws Exception {
        HomeScreen home = HomeScreen.start();
        // tile() waits up to about 5 s for the row to load, so the focus request lands on a real
        // tile.
        View vlc = tile(home, VLC);
        vlc.requestFocus();
        home.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // getNextStartedActivity returns the oldest started intent and removes it from the queue,
        // so each later call sees only newer launches.
        Intent started = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(new ComponentName(VLC, "org.videolan.vlc.StartActivity"), started.getComponent());
        // The launch is stored as a positive long under "t_" plus the package in the activity's
        // preferences.
        assertTrue(home.activity.getPreferences().getLong("t_" + VLC, 0L) > 0L);
        // After this DeferredAction with "manual" and 3 runs, the row is expected with VLC, the
        // only launched app, at the front, followed by NUVIO, NOTES, STREAMS, STREMIO.
        new DeferredAction(home.activity, "manual", 3).execute();
        assertEquals(Arrays.asList(VLC, NUVIO, NOTES, STREAMS, STREMIO), row(home.activity));
    }

    @Test
    public void hdmiInputLaunchesFromItsListAndTheListFollowsInputsPluggedInAndOut() throws Exception {
        TvInputs.install();
        HomeScreen home = HomeScreen.start();
        // Waits for the app row to load before the inputs section is checked.
        tile(home, NUVIO);
        View inputs = home.activity.findViewById(R.id.hdmiContainer);
        assertEquals(View.VISIBLE, inputs.getVisibility());
        home.activity.findViewById(R.id.hdmiButton).performClick();
        // With TvInputs installed, the list offers exactly HDMI 1 and AV In, in this dialog order.
        assertEquals(Arrays.asList("HDMI 1", "AV In"), dialogTexts());
        clickInDialog("HDMI 1");
        HomeScreen.idle(100);
        Intent started = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The view intent carries the passthrough channel URI built from the input id, not a
        // component.
        assertEquals(TvContract.buildChannelUriForPassthroughInput("com.example.hdmi/.HdmiInputService/HW1"), started.getData());
        View badge = home.activity.findViewById(R.id.hdmiBadge);
        assertEquals("1", ((android.widget.TextView) badge).getText().toString());

        TvInputs.current().set("HDMI 2", true);
        TvInputs.current().set("HDMI 1", false);
        // 100 ms of sleep and looper time lets the plug changes reach the activity before the
        // badge is checked.
        HomeScreen.idle(100);
        assertEquals("the selected input is gone: no badge", View.GONE, badge.getVisibility());
        home.activity.findViewById(R.id.hdmiButton).performClick();
        // HDMI inputs come first (TypeNodeFilter 6, 7, 8), a plugged-in HDMI 2 ahead of AV In.
        assertEquals(Arrays.asList("HDMI 2", "AV In"), dialogTexts());
        // The list is closed so the final check is on the container, not on the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        TvInputs.current().set("HDMI 2", false);
        TvInputs.current().set("AV In", false);
        HomeScreen.idle(100);
        // With HDMI 1, HDMI 2 and AV In all unplugged, no input is left and the whole container is
        // GONE.
        assertEquals(View.GONE, inputs.getVisibility());
    }

    @Test
    public void hideMoveAndNameModePersistAfterARestartAndAddToDockBringsAnAppBack() throws Exception {
        HomeScreen home = HomeScreen.start();
        // NUVIO is the first tile here; MENU on it opens the context dialog, whose Move entry is
        // then clicked.
        tile(home, NUVIO).requestFocus();
        home.press(KeyEvent.KEYCODE_MENU);
        clickInDialog("Move");
        home.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right then center moves NUVIO one place: NUVIO, NOTES, … becomes NOTES, NUVIO, ….
        home.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList(NOTES, NUVIO, STREAMS, STREMIO, VLC), row(home.activity));
        tile(home, STREAMS).requestFocus();
        home.press(KeyEvent.KEYCODE_MENU);
        clickInDialog("Hide from row");
        assertEquals(Arrays.asList(NOTES, NUVIO, STREMIO, VLC), row(home.activity));
        // This DeferredAction with "focus" and 4 runs before the restart; the restarted activity
        // is then expected to show the second child of the STREMIO tile.
        new DeferredAction(home.activity, "focus", 4).execute();

        // A second activity built in the same test reads the same shared preferences, so it shows
        // the order and hidden set the first one stored.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeScreen.idle(500);
        assertEquals(Arrays.asList(NOTES, NUVIO, STREMIO, VLC), row(again));
        // Child 1 of a tile is the view the message calls its name; index 2 is STREMIO in the
        // restored row.
        assertEquals("names show always", View.VISIBLE, ((ViewGroup) again.appRow.getChildAt(2)).getChildAt(1).getVisibility());

        again.findViewById(R.id.allAppsButton).performClick();
        HomeScreen.idle(100);
        View streams = null;
        // The grid still holds the hidden STREAMS; if several views carried its tag, the last one
        // found would be used.
        for (View v : descendants(again.allAppsGrid)) {
            if (STREAMS.equals(v.getTag())) {
                streams = v;
            }
        }
        streams.requestFocus();
        // Only the key-down is sent and the dialog is read right after, so the menu must open on
        // key-down alone.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The all-apps menu lists exactly these four entries, in this order.
        assertEquals(Arrays.asList("Open", "Add to dock", "App info", "Uninstall"), dialogTexts());
        clickInDialog("Add to dock");
        // Add to dock appends STREAMS at the end of the row and takes it out of getHiddenRows.
        assertEquals(Arrays.asList(NOTES, NUVIO, STREMIO, VLC, STREAMS), row(again));
        assertFalse(again.getHiddenRows().contains(STREAMS));
    }

    @Test
    public void appInfoAndUninstallAskTheSystemForThatApp() throws Exception {
        HomeScreen home = HomeScreen.start();
        tile(home, NOTES).requestFocus();
        home.press(KeyEvent.KEYCODE_MENU);
        clickInDialog("App info");
        Intent info = shadowOf(home.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
        assertEquals(Uri.parse("package:" + NOTES), info.getData());
        // A second MENU relies on NOTES still holding focus after the first dialog.
        home.press(KeyEvent.KEYCODE_MENU);
        clickInDialog("Uninstall");
        Intent delete = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:" + NOTES), delete.getData());
    }

    @Test
    public void packageBroadcastsUpdateTheRow() throws Exception {
        HomeScreen home = HomeScreen.start();
        // Waits for the loaded row so the broadcasts act on it.
        tile(home, NUVIO);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + NOTES)));
        // waitUntil polls for up to about 5 s because the row changes some time after the
        // broadcast.
        waitUntil(() -> !row(home.activity).contains(NOTES));
        // A removal that is part of an update keeps the app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + NUVIO)).putExtra(Intent.EXTRA_REPLACING, true));
        // A fixed 300 ms wait, since there is no change to poll for when the app must stay.
        HomeScreen.idle(300);
        assertTrue(row(home.activity).contains(NUVIO));
        // A new install goes to the front of the row.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + NOTES)));
        waitUntil(() -> row(home.activity).contains(NOTES));
        // NOTES comes back at the front; the other four keep their order.
        assertEquals(Arrays.asList(NOTES, NUVIO, STREAMS, STREMIO, VLC), row(home.activity));
        // A package switched off leaves the row.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(VLC).applicationInfo.enabled = false;
        // VLC was marked disabled in Robolectric's package manager just before, so this broadcast
        // finds it switched off.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:" + VLC)));
        waitUntil(() -> !row(home.activity).contains(VLC));
    }

    @Test
    public void watchNextRowShowsTheProviderProgramsAndAChangeBurstReloadsItOnce() throws Exception {
        WatchNextProvider.install();
        HomeScreen home = HomeScreen.start();
        // Up to 5 s for the first provider load.
        assertNotNull(home.waitFor("Quiet Orbit", 5000));
        ViewGroup watchRow = home.activity.findViewById(R.id.watchSpacer);
        assertEquals("newest engagement first", Arrays.asList("Harbor Lights S1 E3", "Quiet Orbit"), texts(watchRow));
        // The test reads lastKeyTime as a counter that each reload advances by one; this is the
        // baseline.
        long requests = home.activity.lastKeyTime.get();
        insertProgram("Evening News");
        insertProgram("Morning Show");
        // Both inserts fall inside one 200 ms window, so the counter must still equal the
        // baseline.
        HomeScreen.idle(200);
        assertEquals("no reload before the 300 ms quiet time", requests, home.activity.lastKeyTime.get());
        assertNotNull(home.waitFor("Morning Show", 3000));
        // The burst of two inserts yields exactly one increment.
        assertEquals("one reload for the burst", requests + 1, home.activity.lastKeyTime.get());
        assertTrue(texts(watchRow).contains("Evening News"));
        ((View) HomeScreen.find(watchRow, "Quiet Orbit").getParent()).performClick();
        // Clicking the card, the title's parent, starts STREAMS's WatchActivity with program_id
        // "quiet-orbit", so Quiet Orbit is the Stream Box program.
        Intent started = shadowOf(home.activity).getNextStartedActivity();
        assertEquals(new ComponentName(STREAMS, "com.example.streams.WatchActivity"), started.getComponent());
        assertEquals("quiet-orbit", started.getStringExtra("program_id"));
    }

    @Test
    public void anAppSwitchedOffInContinueWatchingLeavesTheRow() throws Exception {
        WatchNextProvider.install();
        HomeScreen home = HomeScreen.start();
        assertNotNull(home.waitFor("Harbor Lights S1 E3", 5000));
        // Opens the settings at the Continue watching item directly, without D-pad navigation.
        home.activity.openSettingsItem(R.string.continue_watching);
        View settings = home.activity.findViewById(R.id.settingsList);
        ((View) HomeScreen.find(settings, "Apps in Continue watching").getParent()).performClick();
        // The sources are listed as name, state pairs; both start On.
        assertEquals("the apps that write the TV guide", Arrays.asList("Nuvio Player", "On", "Stream Box", "On"), texts(settings));
        ((View) HomeScreen.find(settings, "Nuvio Player").getParent()).performClick();
        // Switching Nuvio Player off drops its program, Harbor Lights S1 E3, while Stream Box's
        // Quiet Orbit stays.
        waitUntil(() -> HomeScreen.find(home.activity.findViewById(R.id.watchSpacer), "Harbor Lights S1 E3") == null);
        assertNotNull(HomeScreen.find(home.activity.findViewById(R.id.watchSpacer), "Quiet Orbit"));
    }

    @Test
    public void hiddenContinueWatchingSourcesComeBackOneAtATime() throws Exception {
        WatchNextProvider.install();
        // Both sources are stored hidden before start, as "package/activity" strings in the
        // hidden_watch set of the "home" preferences, so the row starts without either program.
        RuntimeEnvironment.getApplication().getSharedPreferences("home", 0).edit().putStringSet("hidden_watch", new java.util.HashSet<>(Arrays.asList(
                NUVIO + "/com.example.tvplayer.PlayerActivity", STREAMS + "/com.example.streams.WatchActivity"))).apply();
        HomeScreen home = HomeScreen.start();
        ViewGroup watchRow = home.activity.findViewById(R.id.watchSpacer);
        home.activity.openSettingsItem(R.string.continue_watching);
        View settings = home.activity.findViewById(R.id.settingsList);
        ((View) HomeScreen.find(settings, "Restore hidden apps").getParent()).performClick();
        assertEquals("the hidden sources by app name", Arrays.asList("Stream Box", "Nuvio Player"), texts(settings));
        ((View) HomeScreen.find(settings, "Nuvio Player").getParent()).performClick();
        // Restoring Nuvio Player removes only its entry; the stored set keeps the Stream Box one.
        assertEquals(java.util.Collections.singleton(STREAMS + "/com.example.streams.WatchActivity"),
                RuntimeEnvironment.getApplication().getSharedPreferences("home", 0).getStringSet("hidden_watch", null));
        assertEquals("the list again, without the restored source", Arrays.asList("Stream Box"), texts(settings));
        assertNotNull("its program is back in the row", home.waitFor("Harbor Lights S1 E3", 5000));
        // Stream Box is still hidden, so Quiet Orbit stays out of the row.
        assertNull(HomeScreen.find(watchRow, "Quiet Orbit"));
        ((View) HomeScreen.find(settings, "Stream Box").getParent()).performClick();
        // Restoring the last hidden source returns to the page with the Apps in Continue watching
        // item, with focus inside it.
        assertNotNull("none left: the Continue watching page", HomeScreen.find(settings.findFocus(), "Apps in Continue watching"));
        assertNotNull(home.waitFor("Quiet Orbit", 5000));
    }

    @Test
    public void dpadMovesBetweenRowAndTopButtonsWithFocusStylesScrollFadeAndDimming() throws Exception {
        // Repeats HomeScreen.start by hand so a 30 s dim timeout is stored before launch and the
        // activity receives window focus, which start() does not report.
        StubServer.start();
        InstalledApps.install(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("home", 0).edit().putInt("dim_timeout_sec", 30).apply();
        HomeScreen.pastSetup();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        HomeScreen.idle(500);
        View first = activity.appRow.getChildAt(0);
        // With window focus, the first tile holds focus right after start.
        assertTrue(first.isFocused());
        View card = ((ViewGroup) first).getChildAt(0);
        assertEquals("focused tile grows", 1.08f, card.getScaleX(), 0.001f);
        dpad(activity, KeyEvent.KEYCODE_DPAD_UP);
        View top = activity.getWindow().getDecorView().findFocus();
        assertTrue("a top button has focus", descendants(activity.findViewById(R.id.topBar)).contains(top));
        assertEquals("tile back to size", 1.0f, card.getScaleX(), 0.001f);
        dpad(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right moves focus along the top bar away from the first top button.
        assertTrue(activity.getWindow().getDecorView().findFocus() != top);
        dpad(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // Down returns focus to a tile, a direct child of appRow.
        assertEquals(activity.appRow, activity.getWindow().getDecorView().findFocus().getParent());

        // Quiet for the dim time: the home content dims; a key wakes it.
        View content = ((ViewGroup) activity.findViewById(R.id.rowsScroll)).getChildAt(0);
        // Only the looper clock moves here, 31 s, one past the 30 s timeout; no real sleep is
        // needed for the dim.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(0.4f, content.getAlpha(), 0.01f);
        dpad(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        HomeScreen.idle(200);
        // A key brings the content back to full opacity within 200 ms.
        assertEquals(1.0f, content.getAlpha(), 0.01f);

        // Scrolled down (rows below make the page tall): the top bar fades out and takes no focus.
        View topBar = activity.findViewById(R.id.topBar);
        View scroll = activity.findViewById(R.id.rowsScroll);
        // A 2000 dp minimum height makes the content taller than the 540 dp screen, so the scroll
        // view can scroll.
        content.setMinimumHeight(activity.dp(2000));
        HomeScreen.idle(100);
        scroll.scrollTo(0, activity.dp(40));
        // At 40 dp the bar is half faded, but its buttons can still take focus.
        assertEquals(0.5f, topBar.getAlpha(), 0.01f);
        assertEquals(ViewGroup.FOCUS_AFTER_DESCENDANTS, ((ViewGroup) topBar).getDescendantFocusability());
        scroll.scrollTo(0, activity.dp(100));
        assertEquals(0.0f, topBar.getAlpha(), 0.01f);
        // At 100 dp it is fully faded and blocks focus to its buttons, so D-pad up cannot land on
        // an invisible button.
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, ((ViewGroup) topBar).getDescendantFocusability());
    }

    @Test
    public void networkLostDimsTheWifiButtonAndItsReturnRestoresIt() throws Exception {
        HomeScreen home = HomeScreen.start();
        View wifi = home.activity.findViewById(R.id.topWifiButton);
        ShadowConnectivityManager connectivity = shadowOf(home.activity.getSystemService(ConnectivityManager.class));
        ConnectivityManager.NetworkCallback callback = null;
        // Keeps the last registered callback that is a NetworkChangeCallback, skipping any others.
        for (ConnectivityManager.NetworkCallback c : connectivity.getNetworkCallbacks()) {
            callback = c instanceof NetworkChangeCallback ? c : callback;
        }
        android.net.Network network = ShadowNetwork.newInstance(1);
        // The shadow's default network state is set to match each callback before that callback is
        // delivered.
        connectivity.setDefaultNetworkActive(false);
        callback.onLost(network);
        HomeScreen.idle(50);
        // After the loss, the Wi-Fi button is dimmed to 0.4 alpha.
        assertEquals(0.4f, wifi.getAlpha(), 0.001f);
        connectivity.setDefaultNetworkActive(true);
        android.net.NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // A network with the INTERNET capability brings the button back to full opacity.
        callback.onCapabilitiesChanged(network, caps);
        HomeScreen.idle(50);
        assertEquals(1.0f, wifi.getAlpha(), 0.001f);
    }

    @Test
    public void theRowShowsTvAppsThenPhoneAppsAndHidesItselfExcludedAndSystemPhoneApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstalledApps.install(app);
        // Builds the repository straight from the application, with no activity.
        InstalledAppsRepository repo = new InstalledAppsRepository(app);
        List<String> shown = new ArrayList<>();
        for (Object entry : repo.loadLauncherApps()) {
            // loadLauncherApps yields plain Objects; each is cast to AppEntry2 to read its
            // package.
            shown.add(((AppEntry2) entry).packageName);
        }
        assertEquals("TV apps first, the phone-only app last; not the launcher itself", 5, shown.size());
        // The four TV apps may come in any order, so only membership of the first four is checked.
        assertTrue(shown.subList(0, 4).containsAll(Arrays.asList(NUVIO, STREAMS, STREMIO, VLC)));
        assertEquals(NOTES, shown.get(4));
        // NOTES is launched through its phone launcher entry, VLC through its TV launcher entry.
        assertTrue(repo.getLauncherApp(NOTES).launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(repo.getLauncherApp(VLC).launchIntent.hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER));
        // com.android.tv.settings is hidden even with a null ActivityInfo.
        assertTrue(repo.isHidden("com.android.tv.settings", null, true));
        ActivityInfo system = new ActivityInfo();
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // The same FLAG_SYSTEM app is hidden when the third argument is false and kept when it is
        // true.
        assertTrue("a system app with only a phone launcher entry is hidden", repo.isHidden("com.vendor.tool", system, false));
        assertFalse("a system TV app is kept", repo.isHidden("com.vendor.tool", system, true));
    }

    // ---- helpers ----

    private static void insertProgram(String title) {
        // Builds one watch-next row for NUVIO whose intent URI, in the intent: scheme, opens its
        // PlayerActivity.
        ContentValues values = new ContentValues();
        values.put(TvContract.WatchNextPrograms.COLUMN_PACKAGE_NAME, NUVIO);
        values.put(TvContract.WatchNextPrograms.COLUMN_TITLE, title);
        values.put(TvContract.WatchNextPrograms.COLUMN_INTENT_URI, new Intent(Intent.ACTION_VIEW).setClassName(NUVIO, NUVIO + ".PlayerActivity")
                .toUri(Intent.URI_INTENT_SCHEME));
        RuntimeEnvironment.getApplication().getContentResolver().insert(TvContract.WatchNextPrograms.CONTENT_URI, values);
    }

    /** The app tile of a package, once the row shows it. */
    private static View tile(HomeScreen home, String pkg) throws InterruptedException {
        // Up to 100 polls of 50 ms, about 5 s, before failing with the package in the message.
        for (int t = 0; t < 100; t++) {
            for (int i = 0; i < home.activity.appRow.getChildCount(); i++) {
                if (pkg.equals(home.activity.appRow.getChildAt(i).getTag())) {
                    return home.activity.appRow.getChildAt(i);
                }
            }
            HomeScreen.idle(50);
        }
        throw new AssertionError("no tile for " + pkg);
    }

    private static List<String> row(MainActivity activity) {
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < activity.appRow.getChildCount(); i++) {
            // Each tag is cast to String; the list follows the row's child order.
            packages.add((String) activity.appRow.getChildAt(i).getTag());
        }
        return packages;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle, so one already true costs no wait; the final
        // assert checks once more after the last idle.
        for (int t = 0; t < 100 && !condition.getAsBoolean(); t++) {
            HomeScreen.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A D-pad key: the focused view first; a key nothing handled moves the focus, as the system's view root does. */
    private static void dpad(MainActivity activity, int code) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // Focus is moved here only when the activity leaves the key-down unhandled, using the
        // view's own focus search.
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))) {
            // Any key other than left, right and up is treated as FOCUS_DOWN.
            int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                    : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN;
            View next = root.findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // The key-up is sent whether or not the key-down was handled.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // 400 ms of sleep and looper time runs before callers check focus, scale and alpha.
        HomeScreen.idle(400);
    }

    private static List<View> descendants(View v) {
        List<View> all = new ArrayList<>();
        // Pre-order: the view itself, then each child's subtree; hidden views are included.
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.addAll(descendants(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }

    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        for (View d : descendants(v)) {
            // Only shown, non-empty text views count, so hidden labels and blank views drop out;
            // order stays pre-order.
            if (d instanceof android.widget.TextView && d.isShown() && ((android.widget.TextView) d).length() > 0) {
                texts.add(((android.widget.TextView) d).getText().toString());
            }
        }
        return texts;
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog is no longer showing.
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    private static void clickInDialog(String text) throws InterruptedException {
        View v = HomeScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The label found is often not clickable itself; the climb stops at the first clickable
        // ancestor, which gets the click.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        HomeScreen.idle(100);
    }
}
