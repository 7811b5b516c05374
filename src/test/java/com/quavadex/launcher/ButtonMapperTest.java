/*
 * Robolectric tests on a TV-shaped device. They drive the HomeOverride accessibility service with
 * synthetic key events, then check which activities start, which global actions run, and what the
 * mapper settings page and the home transfer popup show. Mappings are either added straight to
 * ButtonMapperManager.mappings or captured through the settings UI and reloaded from storage. Time
 * passes only when a test idles the main looper: press idles for work due now, and tests idle
 * longer to get past the double-tap window or the hold threshold. Started activities are popped
 * from the shadow application's queue, so each check sees only starts since the last one.
 */
package com.quavadex.launcher;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The button mapper and the HomeOverride accessibility service's key handling. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ButtonMapperTest {

    /**
     * Most tests map the red programmable key. The screenshot test uses keycode 184 instead.
     */
    private static final int RED = KeyEvent.KEYCODE_PROG_RED;

    /** Statics of one process: each test starts a fresh one. */
    @Before
    public void freshProcess() {
        InstalledAppsRepository.instance = null;
        MainActivity.activeOverlay = null;
        // Pending tap and hold state and the last tap key and time are cleared too. Otherwise a
        // tap left over from the previous test could pair with this test's first press and count
        // as a double tap.
        ButtonMapperManager.mappings.clear();
        ButtonMapperManager.capturing = false;
        ButtonMapperManager.pendingTap = null;
        ButtonMapperManager.pendingHold = null;
        ButtonMapperManager.lastTapKey = null;
        ButtonMapperManager.lastTapTime = 0L;
    }

    @Test
    public void aCapturedButtonGetsAnAppThatItsPressOpensThroughTheServiceAndTheSimulateKeyBroadcast() throws Exception {
        HomeScreen home = HomeScreen.start();
        home.waitFor("Nuvio Player", 5000);
        HomeOverride service = Robolectric.buildService(HomeOverride.class).create().get();
        service.onServiceConnected();
        new LauncherAction(home.activity, 18).execute();
        // While the mapper is capturing, the service consumes the key and returns true. The page
        // then offers the press kinds for the captured button.
        assertTrue(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RED)));
        HomeScreen.idle(100);
        click(home, "Single press");
        click(home, "Open app");
        click(home, "VLC");
        assertNotNull("the mapping page shows the app", home.waitFor("VLC", 100));

        // Reloading from storage shows the captured mapping was persisted, not only kept in
        // memory.
        ButtonMapperManager.loadMappings(service);
        assertEquals("saved", 1, ButtonMapperManager.mappings.size());
        // A single press starts the mapped app.
        press(service, RED);
        assertEquals("org.videolan.vlc", nextStarted().getComponent().getPackageName());
        Application app = RuntimeEnvironment.getApplication();
        // Action 0 and then 1 are a down and an up delivered by broadcast; setPackage limits it to
        // this app. The second assertion shows this pair triggers the same mapping as a real key
        // press.
        app.sendBroadcast(new Intent("com.quavadex.launcher.SIMULATE_KEY").setPackage(app.getPackageName()).putExtra("keyCode", RED).putExtra("action", 0));
        app.sendBroadcast(new Intent("com.quavadex.launcher.SIMULATE_KEY").setPackage(app.getPackageName()).putExtra("keyCode", RED).putExtra("action", 1));
        HomeScreen.idle(100);
        assertEquals("org.videolan.vlc", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void homeOpensThisLauncherAndALongHomeOpensTheNotifications() throws Exception {
        HomeOverride service = Robolectric.buildService(HomeOverride.class).create().get();
        service.onServiceConnected();
        // Idling before the first key lets any work posted by onServiceConnected finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(service.onKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME, 0)));
        // The down at 0 ms and the up at 100 ms make a short press. It must start MainActivity
        // with the HOME category.
        assertTrue(service.onKeyEvent(new KeyEvent(0, 100, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME, 0)));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // This up event has downTime 0 and eventTime 600, so it reads as a 600 ms hold. The test
        // expects it to run the notifications global action and start no activity.
        assertTrue(service.onKeyEvent(new KeyEvent(0, 600, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME, 0)));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS), shadowOf(service).getGlobalActionsPerformed());
        assertNull(nextStarted());
    }

    @Test
    public void doubleTapWithin300msRunsTheDoubleActionAndAHoldOf500msTheLongOne() throws Exception {
        com.quavadex.launcher.stubs.InstalledApps.install(RuntimeEnvironment.getApplication());
        HomeOverride service = Robolectric.buildService(HomeOverride.class).create().get();
        // The three ActionEvents are the single, double and long actions, in that order, as the
        // assertions below match them.
        MappedButton red = new MappedButton("k_" + RED, RED, 0, "Red", app("com.example.notes"), app("com.example.streams"), app("org.videolan.vlc"));
        ButtonMapperManager.mappings.add(red);

        // Two quick taps: the double action only.
        press(service, RED);
        press(service, RED);
        // Idling 400 ms after the two taps lets any pending single action fire. Only the double
        // action may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("com.example.streams"), started());

        // A tap, then quiet for the double-tap window: the single action.
        press(service, RED);
        // Real time and looper time both pass the 300 ms window, so the tap counts as a lone one
        // whichever clock the window is measured on.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("com.example.notes"), started());

        // Held past 500 ms: the long action, and the release is no tap.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RED));
        // Looper time moves 600 ms with the key still down, past the 500 ms hold. The long action
        // fires before the release, and the release must not add a single action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("org.videolan.vlc"), started());
    }

    @Test
    public void aMappedScreenshotButtonAsksTheServiceAndFallsBackToTheGlobalAction() throws Exception {
        HomeOverride service = Robolectric.buildService(HomeOverride.class).create().get();
        service.onServiceConnected();
        // The shadow reports a failed screenshot request, which forces the fallback to
        // GLOBAL_ACTION_TAKE_SCREENSHOT.
        shadowOf(service).setTakeScreenshotErrorCode(AccessibilityService.ERROR_TAKE_SCREENSHOT_INTERNAL_ERROR);
        ButtonMapperManager.mappings.add(new MappedButton("k_184", 184, 0, "Green", new ActionEvent(3, "SCREENSHOT", "Take screenshot"), null, null));
        press(service, 184);
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void aLauncherActionKeyRunsItsHomeScreenControl() throws Exception {
        HomeScreen home = HomeScreen.start();
        HomeOverride service = Robolectric.buildService(HomeOverride.class).create().get();
        ButtonMapperManager.mappings.add(new MappedButton("k_" + RED, RED, 0, "Red", new ActionEvent(5, "FILES", "Streamer Files"), null, null));
        press(service, RED);
        // Only a single action is mapped, yet the test still waits out the double-tap window
        // before expecting the start.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(com.quavadex.launcher.features.filemanager.FileManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void clearAllMappingsEmptiesTheSavedMappingsAndThePage() throws Exception {
        HomeScreen home = HomeScreen.start();
        ButtonMapperManager.mappings.add(new MappedButton("k_" + RED, RED, 0, "Red", new ActionEvent(5, "FILES", "Streamer Files"), null, null));
        // The mapping is saved first so the page lists Red. Reloading after the clear checks that
        // storage is empty, not only the page.
        ButtonMapperManager.saveMappings(home.activity);
        home.activity.openSettingsItem(R.string.section_button_mapper);
        assertNotNull(home.waitFor("Red", 1000));
        click(home, "Clear all mappings");
        ButtonMapperManager.loadMappings(home.activity);
        assertTrue(ButtonMapperManager.mappings.isEmpty());
        assertNull(home.waitFor("Red", 100));
    }

    @Test
    public void theHomeButtonPageGivesTheHomeButtonBackToTheSystem() throws Exception {
        HomeScreen home = HomeScreen.start();
        home.activity.openSettingsItem(R.string.home_button);
        click(home, "Give the Home button back to the system");
        // Giving the Home button back stores home_off in the activity preferences and opens the
        // system home settings.
        assertTrue(home.activity.getPreferences().getBoolean("home_off", false));
        assertEquals("android.settings.HOME_SETTINGS", nextStarted().getAction());
    }

    @Test
    public void theLocalSendKeyOpensTheHomeTransferPopupThatReceivesAFile() throws Exception {
        HomeScreen home = HomeScreen.start();
        // DeviceStorage.install returns the storage root. The received file is expected under its
        // Download folder.
        java.io.File storage = com.quavadex.launcher.stubs.DeviceStorage.install();
        HomeOverride service = Robolectric.buildService(HomeOverride.class).create().get();
        ButtonMapperManager.mappings.add(new MappedButton("k_" + RED, RED, 0, "Red", new ActionEvent(5, "LOCALSEND", "LocalSend"), null, null));
        press(service, RED);
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View receive = HomeScreen.find(popup.getContentView(), "Receive");
        receive.performClick();
        com.quavadex.launcher.stubs.PeerDevice.send(home.activity, "Pictures/sunset.png");
        // Polls up to 100 times, 100 ms each (about 10 s), because the row only shows "Complete"
        // once the transfer ends.
        for (int t = 0; t < 100 && HomeScreen.find(popup.getContentView(), "sunset.png  Complete") == null; t++) {
            HomeScreen.idle(100);
        }
        assertNotNull(HomeScreen.find(popup.getContentView(), "sunset.png  Complete"));
        java.io.File saved = new java.io.File(storage, "Download/sunset.png");
        // The saved file must have the same byte length as the source file in the stub server's
        // data directory.
        assertEquals(new java.io.File(com.quavadex.launcher.stubs.StubServer.dir(), "data/storage/Pictures/sunset.png").length(), saved.length());
        popup.dismiss();
    }

    @Test
    public void theHomeTransferPopupStagesPickedApps() throws Exception {
        HomeScreen home = HomeScreen.start();
        // Opens the transfer popup through the dock action instead of a mapped key.
        home.activity.handleDockAction("LOCALSEND");
        HomeScreen.idle(200);
        clickInPopup("Select files");
        clickInPopup("Select apps");
        clickInPopup("VLC.apk");
        clickInPopup("Stremio.apk");
        // The Done label counts the picked apps, here 2.
        clickInPopup("Done (2)");
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the transfer popup shows again with the apps", HomeScreen.find(popup.getContentView(), "Selected:"));
        assertEquals(2, home.activity.items.size());
        // The first staged entry is the first app picked.
        assertEquals("VLC.apk", ((FileEntry) home.activity.items.iterator().next()).name);
        popup.dismiss();
    }

    /** Clicks the row of the showing popup that holds text. */
    private static void clickInPopup(String text) throws InterruptedException {
        View view = HomeScreen.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
        assertNotNull(text, view);
        // The text view is usually a label inside a row, so the walk climbs parents to the nearest
        // clickable view and clicks that.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        HomeScreen.idle(200);
    }

    @Test
    public void theTitleYearAndTypeAreReadFromTheScreenText() {
        android.view.accessibility.AccessibilityNodeInfo root = android.view.accessibility.AccessibilityNodeInfo.obtain();
        android.view.accessibility.AccessibilityNodeInfo assistant = android.view.accessibility.AccessibilityNodeInfo.obtain();
        assistant.setText("Gemini");
        assistant.setBoundsInScreen(new android.graphics.Rect(0, 60, 200, 100));
        android.view.accessibility.AccessibilityNodeInfo title = android.view.accessibility.AccessibilityNodeInfo.obtain();
        title.setText("  Quiet Orbit  ");
        title.setBoundsInScreen(new android.graphics.Rect(100, 120, 900, 180));
        shadowOf(root).addChild(assistant);
        // The tree holds an assistant label above the title. findTitleText must return the title,
        // with its surrounding spaces trimmed.
        shadowOf(root).addChild(title);
        assertEquals("Quiet Orbit", HomeOverride.findTitleText(root));
        // The tests expect extractYear to take the year from a metadata line and return null when
        // no year appears.
        assertEquals(Integer.valueOf(2019), HomeOverride.extractYear("2019 \u2022 Sci-fi \u2022 1h 52m"));
        assertNull(HomeOverride.extractYear("Season 3"));
        // A runtime such as "1h 52m" must give MOVIE, a season count must give SHOW, and a line
        // with neither must give null.
        assertEquals(MediaType.MOVIE, HomeOverride.detectMediaType("2019 \u2022 Sci-fi \u2022 1h 52m"));
        assertEquals(MediaType.SHOW, HomeOverride.detectMediaType("2021 \u2022 3 seasons \u2022 Drama"));
        assertNull(HomeOverride.detectMediaType("Drama"));
        // A quoted name counts as a title, while a button label and a season count do not.
        assertTrue(HomeOverride.looksLikeTitle("\"Quiet Orbit\""));
        assertFalse(HomeOverride.looksLikeTitle("Play trailer"));
        assertFalse(HomeOverride.looksLikeTitle("2 seasons"));
    }

    private static ActionEvent app(String pkg) {
        // Builds an app action whose value and label are both the package name.
        return new ActionEvent(2, pkg, pkg);
    }

    private static void press(HomeOverride service, int code) {
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // idle runs only tasks due now. Delayed work such as the double-tap timer or the hold
        // check stays pending until a test idles for a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> started() {
        List<String> packages = new ArrayList<>();
        // Drains every queued started intent into its package name, leaving the queue empty for
        // the next check.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            packages.add(i.getComponent().getPackageName());
        }
        return packages;
    }

    /** Clicks the settings row showing the text. */
    private static void click(HomeScreen home, String text) throws InterruptedException {
        // If waitFor gives null after 2 s, the isClickable call throws and the test fails.
        View v = home.waitFor(text, 2000);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        HomeScreen.idle(100);
    }
}
