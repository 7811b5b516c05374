/*
 * Robolectric tests that drive the settings panel through MainActivity: page navigation, values
 * and toggles that show up on the home screen, the theme change recreating the activity, backup
 * and restore through file picker results, reset, the default launcher and HOME override,
 * first-start setup, and SettingsBackup called directly. Text is located by find, which searches
 * the latest showing dialog instead of the window; exact then keeps only exact matches and prefers
 * a row of the settings list over other views with the same text, such as the page title. Most
 * steps depend on the page reached by the clicks and BACK presses before them. Results reached
 * through other activities are fed back with pick, and toasts are polled by assertToast.
 */
package com.quavadex.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings panel: its pages and a change that shows on the home screen, backup and restore, reset, home role. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SettingsTest {

    @Test
    public void everyPageOpensAndAValueAndAToggleTakeEffectOnHome() throws Exception {
        HomeScreen home = HomeScreen.start();
        // The home screen must have drawn the weather in Celsius before any setting is changed, so
        // the later °F and °C checks mean something.
        assertNotNull(home.waitFor("°C", 8000));
        openSettings(home);
        String[] pages = {"Appearance", "Discovery catalogs", "Continue watching", "Media player", "Button mapper",
                "Simkl", "MDBList", "Updates"};
        // Each top-level page opens with its name as the title, and BACK returns to the list for
        // the next one.
        for (String page : pages) {
            click(home, page);
            assertEquals(page, settingsTitle(home));
            home.press(KeyEvent.KEYCODE_BACK);
        }
        click(home, "Appearance");
        // These pages sit under Appearance, so each BACK returns to the Appearance list rather
        // than the top.
        for (String page : new String[]{"Weather", "Screensaver", "Cricket", "What to dim"}) {
            click(home, page);
            assertEquals(page, settingsTitle(home));
            home.press(KeyEvent.KEYCODE_BACK);
        }
        click(home, "What to dim");
        click(home, "Dim after");
        // The chosen option is stored as the int 30 under dim_timeout_sec.
        click(home, "After 30 seconds");
        assertEquals(30, home.activity.getPreferences().getInt("dim_timeout_sec", 0));
        home.press(KeyEvent.KEYCODE_BACK);
        click(home, "Weather");
        // A single click on the row switches the unit from c to f, with no list of choices in
        // between.
        click(home, "Weather units");
        assertEquals("f", home.activity.getSharedPreferences("home", 0).getString("weather_unit", null));
        assertNotNull("the home screen shows °F", home.waitFor("°F", 1000));
        // "On" is the row's current state; clicking it stores weather_shown as false.
        click(home, "On");
        assertFalse(home.activity.getPreferences().getBoolean("weather_shown", true));
        // Three BACKs leave Weather, then Appearance, then close the panel.
        for (int i = 0; i < 3; i++) {
            home.press(KeyEvent.KEYCODE_BACK);
        }
        assertFalse("the settings panel is closed", find(home, "Appearance") != null);
        // With the weather off, its place name is not found within 300 ms.
        assertNull("the weather leaves the home screen", home.waitFor("Lakeview", 300));
    }

    @Test
    public void aThemeChangeRecreatesTheHomeWithTheSettingsOpenOnTheTheme() throws Exception {
        HomeScreen.start();
        // The controller is read again after the click; a different instance from controller.get()
        // proves the activity was recreated.
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        first.openSettingsItem(R.string.theme);
        ((View) HomeScreen.find(first.findViewById(R.id.settingsList), "light").getParent()).performClick();
        // Idling 200 ms gives the recreation time to finish before the new instance is checked.
        HomeScreen.idle(200);
        MainActivity recreated = controller.get();
        assertTrue("a new activity in the dark theme", recreated != first && recreated.darkTheme);
        assertTrue(recreated.isSettingsTitle(R.string.section_appearance));
        assertNotNull(HomeScreen.find(recreated.findViewById(R.id.settingsList), "dark"));
    }

    @Test
    public void backupIsRestoredAndAFileThatIsNotABackupIsRefused() throws Exception {
        HomeScreen home = HomeScreen.start();
        SharedPreferences prefs = home.activity.getPreferences();
        // Known values are written before the backup, then overwritten, so the restore can be seen
        // to bring them back.
        prefs.edit().putString("weather_unit", "c").putInt("dim_timeout_sec", 60).apply();
        openSettings(home);
        click(home, "Backup and restore");
        click(home, "Backup settings");
        // The backup starts a CREATE_DOCUMENT picker for a result, and pick answers it with a file
        // in the cache.
        ShadowActivity.IntentForResult save = shadowOf(home.activity).getNextStartedActivityForResult();
        assertEquals("android.intent.action.CREATE_DOCUMENT", save.intent.getAction());
        File file = new File(home.activity.getCacheDir(), "backup.json");
        pick(home, save, file);
        assertToast(home, "Settings backed up");
        JSONObject backup = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The app marker is what makes the file a launcher backup; the foreign JSON below lacks it
        // and is refused.
        assertEquals("streamer_launcher", backup.getString("app"));

        prefs.edit().putString("weather_unit", "f").putInt("dim_timeout_sec", 300).apply();
        click(home, "Restore settings");
        pick(home, shadowOf(home.activity).getNextStartedActivityForResult(), file);
        assertToast(home, "Settings restored");
        // Preferences are fetched again so the checks read whatever object the activity returns
        // after the restore.
        prefs = home.activity.getPreferences();
        assertEquals("c", prefs.getString("weather_unit", null));
        assertEquals(60, prefs.getInt("dim_timeout_sec", 0));
        assertNotNull("the home screen shows the restored unit", home.waitFor("°C", 1000));

        File foreign = new File(home.activity.getCacheDir(), "list.json");
        // The file is valid JSON but has no backup marker, so it is refused rather than failing to
        // parse.
        Files.write(foreign.toPath(), "{\"title\": \"Shopping list\"}".getBytes(StandardCharsets.UTF_8));
        click(home, "Restore settings");
        pick(home, shadowOf(home.activity).getNextStartedActivityForResult(), foreign);
        assertToast(home, "This file is not a launcher backup");
        // A refused restore leaves the earlier restored value untouched.
        assertEquals("c", home.activity.getPreferences().getString("weather_unit", null));
    }

    @Test
    public void resetPutsDefaultsBackAndTheCricketKeyCanBeRemoved() throws Exception {
        HomeScreen home = HomeScreen.start();
        home.activity.getSettings().saveApiKey("key-123");
        home.activity.getPreferences().edit().putString("weather_unit", "f").putInt("dim_timeout_sec", 300)
                .putString("sort", "name").putStringSet("cw_off", Set.of("com.example.tvplayer")).apply();
        openSettings(home);
        click(home, "Appearance");
        click(home, "Cricket");
        click(home, "Cricket API key");
        // The neutral button of the key dialog removes the saved key, which getApiKey then reports
        // as null.
        dialogButton(home, DialogInterface.BUTTON_NEUTRAL);
        assertToast(home, "Cricket key removed");
        assertNull(home.activity.getSettings().getApiKey());

        // Two BACKs leave the Cricket page and Appearance, returning to the list that holds Reset
        // settings.
        home.press(KeyEvent.KEYCODE_BACK);
        home.press(KeyEvent.KEYCODE_BACK);
        click(home, "Reset settings");
        dialogButton(home, DialogInterface.BUTTON_POSITIVE);
        assertToast(home, "Settings reset");
        SharedPreferences prefs = home.activity.getPreferences();
        // Reset removes these keys outright rather than writing values, while sort, setup_shown
        // and the repository's two flags are written with defaults.
        assertFalse(prefs.contains("dim_timeout_sec"));
        assertFalse(prefs.contains("cw_off"));
        assertEquals("manual", prefs.getString("sort", null));
        assertTrue(prefs.getBoolean("setup_shown", false));
        assertTrue(home.activity.getPaintingsRepository().prefs.getBoolean("show_discovery_catalogs", false));
        assertTrue(home.activity.getPaintingsRepository().prefs.getBoolean("hide_watched_movies", false));
        assertNotNull("the home screen falls back to °C", home.waitFor("°C", 8000));
        // The panel stays open on the Backup and restore page after the reset.
        assertEquals("Backup and restore", settingsTitle(home));
    }

    @Test
    public void defaultLauncherAsksForTheHomeRoleAndTheHomeOverrideSwitches() throws Exception {
        HomeScreen home = HomeScreen.start();
        openSettings(home);
        click(home, "Default launcher");
        // The first click opens the page and the second hits the row of the same name, since exact
        // prefers the list row over the page title.
        click(home, "Default launcher");
        Intent asked = shadowOf(home.activity).getNextStartedActivity();
        assertEquals("android.settings.HOME_SETTINGS", asked.getAction());

        openSettings(home);
        click(home, "Home button");
        // "Off" is the current state; turning the override on opens the system accessibility
        // settings, where the service must be enabled.
        click(home, "Off");
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(home.activity).getNextStartedActivity().getAction());
        // The user turns the service on in the system's accessibility settings.
        Settings.Secure.putString(home.activity.getContentResolver(), "enabled_accessibility_services",
                home.activity.getPackageName() + "/.HomeOverride");
        home.press(KeyEvent.KEYCODE_BACK);
        // The page is opened again so it reads the service state anew.
        click(home, "Home button");
        assertTrue(home.activity.isHomeOverrideEnabled());
        HomeOverride service = Robolectric.buildService(HomeOverride.class).create().get();
        // While enabled, onKeyEvent returns true, consuming HOME.
        assertTrue("the service takes HOME", service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        // "On" now shows the enabled state; clicking it turns the override off and the row shows
        // "Off" again.
        click(home, "On");
        assertFalse(home.activity.isHomeOverrideEnabled());
        assertNotNull(home.waitFor("Off", 300));
        assertFalse("HOME goes to the system", service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
    }

    @Test
    public void aFirstStartRunsSetupThatGoesOnAfterTheRoleRequestAndOnceClosedDoesNotShowAgain() throws Exception {
        HomeScreen home = HomeScreen.start();
        // Without setup_shown, the next activity built runs the setup steps.
        home.activity.getPreferences().edit().remove("setup_shown").apply();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull("setup shows its first step", waitFind(home, "Welcome"));
        click(home, "Next");
        // selectedIndex counts setup steps from 0; after Done it becomes -1.
        assertEquals(1, first.selectedIndex);
        click(home, "Set as default");
        ShadowActivity.IntentForResult asked = shadowOf(first).getNextStartedActivityForResult();
        // The role request uses request code 2, and feeding RESULT_OK back with that intent lets
        // setup move on.
        assertEquals(2, asked.requestCode);
        shadowOf(first).receiveResult(asked.intent, android.app.Activity.RESULT_OK, null);
        assertNotNull("back from the role request, setup goes on", waitFind(home, "Open accessibility settings"));
        click(home, "Done");
        assertEquals(-1, first.selectedIndex);
        // Setup is built again after Done, and the idle gives it time to show a dialog if it
        // would; activeDialog staying null shows it was not shown.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeScreen.idle(300);
        assertNull("closed, setup does not show at the next start", again.activeDialog);
    }

    @Test
    public void restorePutsEachValueBackWithItsTypeDropsOtherSettingsAndRefusesABlankFile() throws Exception {
        HomeScreen home = HomeScreen.start();
        // One key of each stored type (int, long, float, boolean, string, string set), so the
        // restore must put each back with its original type.
        home.activity.getPreferences().edit().clear().putInt("dim_timeout_sec", 300).putLong("wx_time", 1234567890123L)
                .putFloat("wx_temp", 21.5f).putBoolean("weather_hidden", true).putString("sort", "name")
                .putStringSet("cw_off", Set.of("a", "b")).apply();
        // Going through the string form means the restore sees parsed JSON values, such as 21.5 as
        // a double, and must still write a float.
        JSONObject backup = new JSONObject(SettingsBackup.buildBackup(home.activity).toString());
        // theme_extra is added after the backup, so its removal shows the restore replaces the
        // whole set instead of merging.
        home.activity.getPreferences().edit().putString("theme_extra", "x").putInt("dim_timeout_sec", 30).apply();

        assertTrue(SettingsBackup.restoreBackup(home.activity, backup));
        SharedPreferences prefs = home.activity.getPreferences();
        assertEquals(300, prefs.getInt("dim_timeout_sec", 0));
        assertEquals(1234567890123L, prefs.getLong("wx_time", 0));
        assertEquals(21.5f, prefs.getFloat("wx_temp", 0), 0.001);
        assertTrue(prefs.getBoolean("weather_hidden", false));
        assertEquals(Set.of("a", "b"), prefs.getStringSet("cw_off", null));
        assertFalse("a setting the backup lacks is gone", prefs.contains("theme_extra"));
        backup.remove("settings");
        // With the settings key removed, restoreBackup returns false.
        assertFalse("an object without settings is no backup", SettingsBackup.restoreBackup(home.activity, backup));

        File blank = new File(home.activity.getCacheDir(), "blank.json");
        Files.write(blank.toPath(), "  \n".getBytes(StandardCharsets.UTF_8));
        // The task is run directly on the test thread: a file of blank text is reported as no
        // backup, while a file that does not exist gives the failure toast.
        new BackupTask(home.activity, Uri.fromFile(blank), 0).run();
        assertToast(home, "This file is not a launcher backup");
        new BackupTask(home.activity, Uri.fromFile(new File(blank.getParentFile(), "missing.json")), 0).run();
        assertToast(home, "Restore failed");
    }

    // ---- helpers ----

    /** MENU away from the app tiles (whose MENU opens the app's menu) opens the settings. */
    private static void openSettings(HomeScreen home) throws InterruptedException {
        // Focus is moved off the app tiles, since MENU on a tile opens that app's menu instead.
        home.activity.findViewById(R.id.quickSettingsButton).requestFocus();
        home.press(KeyEvent.KEYCODE_MENU);
    }

    private static void click(HomeScreen home, String text) throws InterruptedException {
        View v = find(home, text);
        assertNotNull("shown: " + text, v);
        // Labels are usually not clickable, so the click goes to the first clickable ancestor.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        HomeScreen.idle(100);
    }

    private static View waitFind(HomeScreen home, String text) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s, then returns the last lookup, which may be
        // null.
        for (int t = 0; t < 100 && find(home, text) == null; t++) {
            HomeScreen.idle(50);
        }
        return find(home, text);
    }

    private static View find(HomeScreen home, String text) {
        // While a dialog is showing, only the dialog is searched, so text behind it is not
        // matched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return exact(dialog.getWindow().getDecorView(), text);
        }
        return exact(home.activity.getWindow().getDecorView(), text);
    }

    /** The first shown text view showing exactly this text, rows before the page title. */
    private static View exact(View root, String text) {
        View v = HomeScreen.find(root, text);
        // A first match whose text is not exactly the wanted text counts as no match.
        if (v instanceof TextView && !text.contentEquals(((TextView) v).getText())) {
            return null;
        }
        View list = root.findViewById(R.id.settingsList);
        // When the settings list is shown and holds a row with exactly this text, that row wins
        // over the first match, which may be the page title.
        View row = list == null || !list.isShown() ? null : HomeScreen.find(list, text);
        return row instanceof TextView && text.contentEquals(((TextView) row).getText()) ? row : v;
    }

    private static String settingsTitle(HomeScreen home) {
        return String.valueOf(((TextView) home.activity.findViewById(R.id.settingsTitle)).getText());
    }

    /** The file picker returns this file. */
    private static void pick(HomeScreen home, ShadowActivity.IntentForResult request, File file) throws InterruptedException {
        assertNotNull("a file picker was started", request);
        // The picker's result is RESULT_OK with the file's URI as data, as a document picker
        // returns it.
        shadowOf(home.activity).receiveResult(request.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        HomeScreen.idle(100);
    }

    private static void assertToast(HomeScreen home, String text) throws InterruptedException {
        // Polls the latest toast for up to about 5 s, so a toast posted from background work is
        // still caught.
        for (int t = 0; t < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); t++) {
            HomeScreen.idle(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void dialogButton(HomeScreen home, int which) throws InterruptedException {
        // The cast requires the latest dialog to be an AlertDialog, and which takes the
        // DialogInterface.BUTTON_ constants.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        HomeScreen.idle(100);
    }
}
