/*
 * Drives the launcher's home screen through the HomeScreen helper in a landscape TV configuration.
 * One test focuses an installed app's tile, presses DPAD_CENTER and reads the intent the activity
 * started. The other waits for the weather label and compares its temperature with a live
 * Open-Meteo forecast.
 */
package com.quavadex.launcher;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the home screen's app row, launching an app from it, and the weather from the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MainActivityTest {

    @Test
    public void homeRowShowsAnInstalledAppAndCenterLaunchesIt() throws Exception {
        HomeScreen home = HomeScreen.start();
        View label = home.waitFor("Nuvio Player", 5000);
        assertNotNull("the home row shows the app's label", label);
        // The found view is the label text, so the loop climbs to the nearest focusable ancestor,
        // the tile, where focus and key handling live; it stops at the top of the hierarchy if no
        // ancestor is focusable.
        View tile = label;
        while (!tile.isFocusable() && tile.getParent() instanceof View) {
            tile = (View) tile.getParent();
        }
        tile.requestFocus();
        home.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Robolectric records started intents instead of launching them, so this reads the first
        // intent queued on the activity after the key press.
        Intent started = shadowOf(home.activity).getNextStartedActivity();
        assertNotNull("DPAD_CENTER on the tile starts the app", started);
        assertEquals("com.example.tvplayer", started.getComponent().getPackageName());
    }

    @Test
    public void homeShowsTheWeatherTheStandInComputed() throws Exception {
        HomeScreen home = HomeScreen.start();
        View weather = home.waitFor("Lakeview", 8000);
        assertNotNull("the weather names the city the stand-in located", weather);
        String text = ((TextView) weather).getText().toString();
        // Fetches current conditions live for fixed coordinates, so the test needs network access;
        // only the "current" object is kept.
        JSONObject forecast = new JSONObject(new String(new URL("https://api.open-meteo.com/v1/forecast?latitude=52.37"
                + "&longitude=4.89&current=temperature_2m,weather_code&timezone=auto").openStream().readAllBytes(),
                StandardCharsets.UTF_8)).getJSONObject("current");
        // The integer before the degree sign is the shown value, so "12°C" gives 12; the forecast
        // may then differ by at most one degree, so 12.4 passes and 13.5 fails.
        int shown = Integer.parseInt(text.substring(0, text.indexOf('°')));
        assertTrue(text, text.contains("°C"));
        assertTrue(text, Math.abs(shown - forecast.getDouble("temperature_2m")) <= 1.0);
    }
}
