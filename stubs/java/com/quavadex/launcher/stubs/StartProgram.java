package com.quavadex.launcher.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command (not a test: surefire does not pick it up). Starts MainActivity or the
 * component named first, with the stand-in web services and the apps of stubs/apps.txt, then takes the steps:
 * key:NAME, click:TEXT (a view showing TEXT, or a clickable view described by it), type:TEXT, wait:MS, broadcast:ACTION[:package], shot:FILE.png. After each step it prints
 * the visible texts and the intents the app started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class StartProgram {

    private Activity activity;
    private View window;
    private Toast lastToast;
    private Intent startIntent;
    private boolean resultShown;

    @Test
    public void run() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        InstalledApps.install(app);
        DeviceStorage.install();
        List<String> args = new ArrayList<>(List.of(System.getProperty("start.args", "").split("\u0001")));
        args.removeIf(String::isEmpty);
        String component = !args.isEmpty() && (!args.get(0).contains(":") || args.get(0).startsWith("content:"))
                ? args.remove(0) : "MainActivity";
        if (component.startsWith("content//")) {
            component = component.replace("content//", "content://");
        }
        if (!args.isEmpty() && args.get(0).startsWith("intent:")) {
            // intent:ACTION[:TYPE[:TITLE]] - the intent another app starts the component with
            String[] a = args.remove(0).split(":", 4);
            startIntent = new Intent(a[1]);
            if (a.length > 2 && !a[2].isEmpty()) {
                startIntent.setType(a[2]);
            }
            if (a.length > 3) {
                startIntent.putExtra(Intent.EXTRA_TITLE, a[3]);
            }
        }
        start(app, component);
        report("start " + component);
        for (String step : args) {
            step(step);
            report(step);
        }
    }

    /** Queries a content URI ({storage} stands for the primary storage's path) and prints its rows. */
    private static void query(Application app, String uri) {
        uri = uri.replace("{storage}", Uri.encode(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()));
        // The query form with arguments: a documents provider answers only this one.
        Cursor c = app.getContentResolver().query(Uri.parse(uri), null, (android.os.Bundle) null, null);
        System.out.println("rows of " + uri + ":");
        while (c != null && c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(c.getColumnName(i)).append('=').append(c.getString(i)).append("  ");
            }
            System.out.println("  " + row);
        }
        if (c != null) {
            c.close();
        }
    }

    private void start(Application app, String component) throws Exception {
        if (component.startsWith("content://")) {
            query(app, component);
            return;
        }
        String name = component.contains(".") && !component.startsWith(".") ? component
                : "com.quavadex.launcher." + component.replaceFirst("^\\.", "");
        if (!name.startsWith("com.quavadex.launcher.") && !component.contains("/")) {
            name = "com.quavadex.launcher." + component;
        }
        Class<?> cls = Class.forName(name);
        if (Activity.class.isAssignableFrom(cls)) {
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class),
                    startIntent == null ? null : startIntent.setClassName(app, name)).setup().get();
            window = activity.getWindow().getDecorView();
        } else if (Service.class.isAssignableFrom(cls)) {
            Service service = Robolectric.buildService(cls.asSubclass(Service.class)).create().get();
            System.out.println("service created: " + service.getClass().getName());
        } else if (ContentProvider.class.isAssignableFrom(cls)) {
            System.out.println("provider: " + Robolectric.buildContentProvider(cls.asSubclass(ContentProvider.class)).create().get());
        }
        idle(300);
    }

    private void step(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = step.substring(0, colon);
        String arg = step.substring(colon + 1);
        switch (verb) {
            case "key": {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                target().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                target().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            }
            case "click": {
                View v = findButton(root(), arg);
                v = v != null ? v : find(root(), arg);
                if (v == null) {
                    System.out.println("no visible view shows \"" + arg + "\"");
                    return;
                }
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                break;
            }
            case "type": {
                View focus = root().findFocus();
                // A new window (a dialog) without focus yet: its first text field, as a device focuses it.
                focus = focus == null ? firstField(root()) : focus;
                if (focus instanceof EditText) {
                    ((EditText) focus).append(arg);
                } else {
                    System.out.println("the focused view is not a text field");
                }
                break;
            }
            case "peer": {
                // peer:send:PATH - the other device sends stubs/data/storage/PATH to this device;
                // peer:announce - it announces itself (its server at 127.0.0.2:53318)
                if (arg.equals("announce")) {
                    PeerDevice.announce(activity);
                } else {
                    PeerDevice.send(activity, arg.substring(arg.indexOf(':') + 1));
                }
                break;
            }
            case "query":
                query(RuntimeEnvironment.getApplication(), arg);
                break;
            case "wait":
                idle(Long.parseLong(arg));
                return;
            case "broadcast": {
                String[] a = arg.split(":", 2);
                Intent intent = new Intent(a[0]);
                if (a[0].startsWith("android.intent.action.MEDIA_")) {
                    intent.setData(DeviceStorage.media(RuntimeEnvironment.getApplication(), a[0], a.length > 1 ? a[1] : "usb"));
                } else if (a.length > 1) {
                    intent.setData(Uri.parse("package:" + a[1]));
                }
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
                break;
            }
            case "shot": {
                View r = root();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
                r.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screenshot written: " + arg + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        idle(200);
    }

    /** Runs the main looper (and lets background threads work) for the given time of the app's clock. */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        View popup = popup();
        if (popup != null) {
            return popup;
        }
        return window;
    }

    private View target() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        View popup = popup();
        if (popup != null) {
            return popup;
        }
        return activity.getWindow().getDecorView();
    }

    private static View find(View v, String text) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v.isClickable() && v.getContentDescription() != null && text.contentEquals(v.getContentDescription())) {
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

    /** The window of a showing popup (a PopupWindow, focusable ones take the keys), or null. */
    private static View popup() {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null;
    }

    private static View firstField(View v) {
        if (v instanceof EditText && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstField(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A clickable view showing TEXT (a dialog's button rather than its title of the same text). */
    private static View findButton(View v, String text) {
        View found = find(v, text);
        if (found == null || found.isClickable() || !(v instanceof ViewGroup)) {
            return found != null && found.isClickable() ? found : null;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View child = findButton(((ViewGroup) v).getChildAt(i), text);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static void texts(View v, List<String> out) {
        if (v == null || !v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void described(View v, List<String> out) {
        if (v == null || !v.isShown()) {
            return;
        }
        if (v.isClickable() && v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            out.add(v.getContentDescription().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                described(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private void report(String step) {
        System.out.println("== " + step);
        List<String> shown = new ArrayList<>();
        texts(root(), shown);
        System.out.println("   texts: " + String.join(" | ", shown));
        List<String> items = new ArrayList<>();
        described(root(), items);
        System.out.println("   items: " + String.join(" | ", items));
        View focus = root() == null ? null : root().findFocus();
        if (focus != null) {
            List<String> focused = new ArrayList<>();
            texts(focus, focused);
            System.out.println("   focus: " + focus.getClass().getSimpleName() + " " + String.join(" | ", focused));
        }
        Application app = RuntimeEnvironment.getApplication();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
        }
        if (activity != null && activity.isFinishing() && !resultShown) {
            resultShown = true;
            Intent data = shadowOf(activity).getResultIntent();
            System.out.println("   finished with result " + shadowOf(activity).getResultCode() + (data != null ? " " + data + " data=" + data.getData() + " clip=" + data.getClipData() : ""));
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("   started activity: " + started + (started.getExtras() != null ? " extras=" + started.getExtras() : ""));
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("   started service: " + started);
        }
    }
}
