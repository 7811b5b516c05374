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

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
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
 * key:NAME, click:TEXT (a view showing TEXT, or a clickable view described by it), type:TEXT, wait:MS, broadcast:ACTION[:package],
 * secure:NAME=VALUE, shot:FILE.png. After each step it prints
 * the visible texts and the intents the app started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class StartProgram {

    private Activity activity;
    private View window;

    @Test
    public void run() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        InstalledApps.install(app);
        // The files of stubs/files are on the device's shared storage (where the file manager opens).
        java.io.File[] files = new java.io.File(System.getProperty("stubs.dir", "stubs"), "files").listFiles();
        for (java.io.File f : files == null ? new java.io.File[0] : files) {
            java.nio.file.Files.copy(f.toPath(), new java.io.File(android.os.Environment.getExternalStorageDirectory(), f.getName()).toPath());
        }
        List<String> args = new ArrayList<>(List.of(System.getProperty("start.args", "").split("\u0001")));
        args.removeIf(String::isEmpty);
        String component = !args.isEmpty() && !args.get(0).contains(":") ? args.remove(0) : "MainActivity";
        if (component.startsWith("content//")) {
            component = component.replace("content//", "content://");
        }
        start(app, component);
        report("start " + component);
        for (String step : args) {
            step(step);
            report(step);
        }
    }

    private void start(Application app, String component) throws Exception {
        if (component.startsWith("content://")) {
            Cursor c = app.getContentResolver().query(Uri.parse(component), null, null, null, null);
            System.out.println("rows of " + component + ":");
            while (c != null && c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(c.getColumnName(i)).append('=').append(c.getString(i)).append("  ");
                }
                System.out.println("  " + row);
            }
            return;
        }
        String name = component.contains(".") && !component.startsWith(".") ? component
                : "com.quavadex.launcher." + component.replaceFirst("^\\.", "");
        if (!name.startsWith("com.quavadex.launcher.") && !component.contains("/")) {
            name = "com.quavadex.launcher." + component;
        }
        Class<?> cls = Class.forName(name);
        if (Activity.class.isAssignableFrom(cls)) {
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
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
                // Of the views showing TEXT, the one nearest to its clickable parent (e.g. a settings row) goes before
                // one further off (e.g. a page title with the same text inside a clickable backdrop).
                List<View> shown = new ArrayList<>();
                all(root(), arg, shown);
                View v = shown.stream().min(java.util.Comparator.comparingInt(StartProgram::clickDepth)).orElse(find(root(), arg));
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
                if (focus instanceof EditText) {
                    ((EditText) focus).append(arg);
                } else {
                    System.out.println("the focused view is not a text field");
                }
                break;
            }
            case "wait":
                idle(Long.parseLong(arg));
                return;
            case "secure": {
                // What the user sets in the system's settings (e.g. an accessibility service turned on).
                String[] kv = arg.split("=", 2);
                android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), kv[0], kv[1]);
                break;
            }
            case "broadcast": {
                String[] a = arg.split(":", 2);
                Intent intent = new Intent(a[0]);
                if (a.length > 1) {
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

    /**
     * The system's part of startActivityForResult: an activity of this app started for a result (e.g. the file
     * manager as a document picker) starts, the next steps go to it, and when it finishes its result goes back
     * to the caller's onActivityResult.
     */
    private void follow() throws Exception {
        if (activity != null && activity.isFinishing() && !callers.isEmpty()) {
            Object[] caller = callers.pop();
            int code = shadowOf(activity).getResultCode();
            Intent data = shadowOf(activity).getResultIntent();
            System.out.println("   result to " + ((Activity) caller[0]).getClass().getSimpleName() + ": " + code + " " + data);
            activity = (Activity) caller[0];
            window = activity.getWindow().getDecorView();
            shadowOf(activity).callOnActivityResult((Integer) caller[1], code, data);
            idle(300);
        }
        ShadowActivity.IntentForResult next = activity == null ? null : shadowOf(activity).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() != null
                && next.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
            callers.push(new Object[]{activity, next.requestCode});
            Class<?> cls = Class.forName(next.intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), next.intent).setup().get();
            window = activity.getWindow().getDecorView();
            System.out.println("   started for result: " + next.intent + " (request " + next.requestCode + ")");
            idle(300);
        }
    }

    private int toasts;

    private final java.util.ArrayDeque<Object[]> callers = new java.util.ArrayDeque<>();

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
        return window;
    }

    private View target() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static View find(View v, String text) {
        if (v == null || !v.isShown()) {
            return null;
        }
        // A text ending in '*' matches the texts that start with the rest.
        if (v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || text.endsWith("*") && ((TextView) v).getText().toString().startsWith(text.substring(0, text.length() - 1)))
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

    private static void all(View v, String text, List<View> out) {
        View found = find(v, text);
        if (found != null && (found == v || !(v instanceof ViewGroup))) {
            out.add(found);
        } else if (found != null) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    private static int clickDepth(View v) {
        int depth = 0;
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
            depth++;
        }
        return v.isClickable() ? depth : Integer.MAX_VALUE;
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

    private void report(String step) throws Exception {
        System.out.println("== " + step);
        follow();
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
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("   started activity: " + started + (started.getExtras() != null ? " extras=" + started.getExtras() : ""));
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("   started service: " + started);
        }
    }
}
