package com.quavadex.launcher;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Self-update: the release check against the installed version, the notes, the download and the install request. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ScreensaverUpdateTest {

    @Test
    public void updateIsFoundItsNotesShowAndTheDownloadedApkIsOfferedForInstall() throws Exception {
        HomeScreen home = HomeScreen.start();
        home.press(KeyEvent.KEYCODE_MENU);
        click(home.waitFor("Updates", 1000));
        click(home.waitFor("Check for updates", 1000));
        click(home.waitFor("Update available: v1.2.0", 8000));
        assertNotNull("the release notes show", home.waitFor("Cricket scores on the home screen", 1000));
        click(home.waitFor("Check for updates", 1000));
        Intent asked = null;
        for (int t = 0; t < 200 && asked == null; t++) {
            HomeScreen.idle(50);
            asked = shadowOf(home.activity).getNextStartedActivity();
        }
        assertNotNull("the downloaded APK goes to the installer", asked);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", asked.getAction());
        assertTrue(home.activity.getMusicState().pendingApk.length() > 0);
    }

    @Test
    public void versionsCompareByTheirNumericParts() {
        assertTrue(VersionComparator.compareVersion("1.10.0", "1.9.9"));
        assertTrue(VersionComparator.compareVersion("1.2.1", "1.2"));
        assertFalse(VersionComparator.compareVersion("1.2", "1.2.0"));
        assertFalse(VersionComparator.compareVersion("1.2.0", "1.3"));
    }

    private static void click(View v) throws InterruptedException {
        assertNotNull(v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        HomeScreen.idle(100);
    }
}
