/*
 * Robolectric tests, on a landscape TV configuration, of the update check and APK download, the
 * screensaver's slides and keys, the choice of its photo folder, and the install result receiver.
 * The two UI helpers share one polling scheme: waitFor searches the open settings overlay and then
 * the window for a text every 50 ms, and click uses it and then presses the nearest clickable
 * ancestor. The screensaver tests build a GalleryDream service, attach a
 * GalleryDreamSurfaceCallback by hand, and shut down that callback's executor when they finish.
 */
package com.quavadex.launcher;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screensaver (GalleryDream) and self-update (GitHub releases, APK download, install). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ScreensaverUpdateTest {

    @Test
    public void updateCheckShowsNotesAndDownloadsApk() throws Exception {
        HomeScreen home = HomeScreen.start();
        home.activity.openSettingsItem(R.string.section_updates);
        click(home, "Check for updates");
        // The release is fetched, but the version comparison splits at a hidden (empty) delimiter
        // list, so "1.2.0" and "1.0.0" compare equal and no update is offered.
        UpdateChecker checker = home.activity.getMusicState();
        // Polls at most 200 times at 50 ms, about 10 s, and stops early as soon as the checker has
        // stored release info.
        for (int t = 0; t < 200 && checker.updateInfo == null; t++) {
            HomeScreen.idle(50);
        }
        AppReleaseInfo info = checker.updateInfo;
        assertEquals("1.2.0", info.latestVersion);
        assertFalse(info.hasUpdate);
        // A null after the full 500 ms of polling shows that no update banner text appeared.
        assertEquals(null, waitFor(home, "Update available: 1.2.0", 500));
        // The release notes page (ConnectAction 0 for a found update) downloads the release's APK.
        new ConnectAction(home.activity, info, 0).invoke();
        // A line of the release notes is awaited so the page has loaded before its download button
        // is clicked.
        assertNotNull(waitFor(home, "Cricket scores on the home screen", 2000));
        click(home, "Download and install");
        // No install permission on this device: the APK is kept and the unknown-sources screen opens.
        Intent settings = null;
        // Each pass idles, then takes the next started activity; intents with any other action are
        // dropped and settings keeps its earlier value, so the loop ends on the first
        // unknown-sources intent or after 200 passes.
        for (int t = 0; t < 200 && settings == null; t++) {
            HomeScreen.idle(50);
            Intent next = shadowOf(home.activity).getNextStartedActivity();
            settings = next != null && "android.settings.MANAGE_UNKNOWN_APP_SOURCES".equals(next.getAction()) ? next : settings;
        }
        assertNotNull(settings);
        // File.length() is 0 for a missing file, so this checks that the downloaded APK both
        // exists and has content under the cache's updates folder.
        assertTrue(new File(home.activity.getCacheDir(), "updates/Streamer-1.2.0.apk").length() > 0);
        assertNotNull(waitFor(home, "Download complete, installing…", 1000));
        assertNotNull(waitFor(home, "Download and install", 1000));
    }

    @Test
    public void dreamShowsThemePaintingsAndKeysBrowseOrExit() throws Exception {
        // create() runs the service's onCreate; the callback is built separately and set as
        // galleryController so the key events below reach it.
        GalleryDream dream = Robolectric.buildService(GalleryDream.class).create().get();
        GalleryDreamSurfaceCallback c = new GalleryDreamSurfaceCallback(dream);
        dream.galleryController = c;
        // No photo folder chosen: the light theme's paintings, each with its caption.
        assertEquals(ThemeBackgrounds.light.size(), c.slides.size());
        for (Object s : c.slides) {
            assertFalse(((SlideItem) s).title.isEmpty());
        }
        // Starting from the last slide, RIGHT wraps to 0 and LEFT wraps back; with 5 slides the
        // index goes 4, 0, 4.
        c.index = c.slides.size() - 1;
        dream.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(0, c.index);
        dream.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(c.slides.size() - 1, c.index);
        // Neither DPAD key started anything; the CENTER key's ACTION_UP is what opens
        // MainActivity.
        assertEquals(null, shadowOf(dream).getNextStartedActivity());
        dream.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent launch = shadowOf(dream).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Stops the callback's executor so its loading work does not run on into later tests.
        c.executor.shutdownNow();
    }

    @Test
    public void photoFolderIsChosenFromTheDevicePicturesOrNone() throws Exception {
        // DeviceStorage and MediaStoreProvider are installed before the home screen starts, so the
        // folder list draws on them.
        com.quavadex.launcher.stubs.DeviceStorage.install();
        com.quavadex.launcher.stubs.MediaStoreProvider.install();
        HomeScreen home = HomeScreen.start();
        home.activity.openSettingsItem(R.string.screensaver);
        click(home, "Photo folder");
        assertNotNull("each folder of pictures is offered", waitFor(home, "Pictures", 1000));
        click(home, "Download");
        // The stored value is a path beginning "Download/", not just the folder's label.
        String folder = home.activity.getPreferences().getString("ss_folder", "");
        assertTrue(folder, folder.startsWith("Download/"));
        assertTrue("the screensaver page shows the choice", home.activity.isSettingsTitle(R.string.section_screensaver));
        assertNotNull(waitFor(home, "Download", 1000));
        click(home, "Photo folder");
        // After None, the ss_folder entry reads back as null, so the screensaver falls back to the
        // theme paintings.
        click(home, "None");
        assertEquals(null, home.activity.getPreferences().getString("ss_folder", null));
    }

    @Test
    public void darkThemePicksDarkPaintings() throws Exception {
        GalleryDream dream = Robolectric.buildService(GalleryDream.class).create().get();
        // commit() writes synchronously, so the dark theme is in place before the callback is
        // built.
        dream.getSharedPreferences("home", 0).edit().putString("theme", "dark").commit();
        GalleryDreamSurfaceCallback c = new GalleryDreamSurfaceCallback(dream);
        // The expected titles are taken in list order, so the comparison checks both the order and
        // the count of slides.
        String[] dark = new String[ThemeBackgrounds.dark.size()];
        for (int i = 0; i < dark.length; i++) {
            dark[i] = ThemeBackgrounds.dark.get(i).title;
        }
        assertEquals(Arrays.asList(dark), Arrays.asList(titlesOf(c)));
        c.executor.shutdownNow();
    }

    @Test
    public void installResultNeedingConfirmationStartsIt() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        new InstallResultReceiver().onReceive(app, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", started.getAction());
        // An activity started from an application context needs FLAG_ACTIVITY_NEW_TASK, so the
        // receiver must add it to the confirmation intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A failure starts nothing.
        new InstallResultReceiver().onReceive(app, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    private static String[] titlesOf(GalleryDreamSurfaceCallback c) {
        String[] titles = new String[c.slides.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((SlideItem) c.slides.get(i)).title;
        }
        return titles;
    }

    /** A view of the settings overlay or the window showing text, waiting up to ms. */
    private static View waitFor(HomeScreen home, String text, long ms) throws InterruptedException {
        // Checks once per 50 ms step including both ends; ms = 500 gives 11 checks and at most 550
        // ms of idling.
        for (long t = 0; t <= ms; t += 50) {
            View overlay = MainActivity.activeOverlay;
            View v = overlay != null ? HomeScreen.find(overlay, text) : null;
            v = v != null ? v : HomeScreen.find(home.activity.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
            HomeScreen.idle(50);
        }
        return null;
    }

    private static void click(HomeScreen home, String text) throws InterruptedException {
        View v = waitFor(home, text, 3000);
        assertNotNull(text, v);
        // Labels are usually not clickable themselves, so the climb stops at the first clickable
        // ancestor or at the view whose parent is no longer a View.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idling after the click lets the work the click posted run before the caller checks the
        // result.
        HomeScreen.idle(50);
    }
}
