package com.quavadex.launcher;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavadex.launcher.stubs.InstalledApps;
import com.quavadex.launcher.stubs.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts MainActivity as the system would, with the stand-ins and the apps of stubs/apps.txt. */
final class HomeScreen {

    final MainActivity activity;

    private HomeScreen(MainActivity activity) {
        this.activity = activity;
    }

    static HomeScreen start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        InstalledApps.install(app);
        pastSetup();
        return new HomeScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Past the first-run setup, as the settings' reset leaves it (SettingsTest runs the setup itself). */
    static void pastSetup() {
        RuntimeEnvironment.getApplication().getSharedPreferences("home", 0).edit().putBoolean("setup_shown", true).apply();
    }

    /** Lets the main looper and the background threads run for up to ms, until a visible view shows text. */
    View waitFor(String text, long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 50) {
            View v = find(activity.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
            idle(50);
        }
        return null;
    }

    static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    void press(int keyCode) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(50);
    }

    /** The first shown view whose text contains the given text. */
    static View find(View v, String text) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
