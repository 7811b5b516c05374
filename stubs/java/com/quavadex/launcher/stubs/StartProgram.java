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
 * key:NAME, click:TEXT (a view showing TEXT, TEXT* one whose text starts so, or a clickable view described by it), type:TEXT, wait:MS, broadcast:ACTION[:package],
 * secure:NAME=VALUE, shot:FILE.png. After each step it prints
 * the visible texts and the intents the app started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = {PacedAudioTrack.class, HostSurfaceView.class, ScreenCapture.Service.class, ScreenCapture.Buffers.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class StartProgram {

    private Activity activity;
    private android.accessibilityservice.AccessibilityService accessibility;
    private org.robolectric.android.controller.ActivityController<? extends Activity> controller;
    private View window;
    private android.service.dreams.DreamService dream;
    private Toast lastToast;
    private Intent startIntent;
    private boolean resultShown;

    @Test
    public void run() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        InstalledApps.install(app);
        WatchNextProvider.install();
        MediaStoreProvider.install();
        TvInputs.install();
        ScreenCapture.screen = this::root;
        // A TV has no touch screen: its windows are never in touch mode (Robolectric's native graphics start in it).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        DeviceStorage.install();
        // The files of stubs/files are on the device's shared storage (where the file manager opens).
        java.io.File[] files = new java.io.File(System.getProperty("stubs.dir", "stubs"), "files").listFiles();
        for (java.io.File f : files == null ? new java.io.File[0] : files) {
            java.nio.file.Files.copy(f.toPath(), new java.io.File(android.os.Environment.getExternalStorageDirectory(), f.getName()).toPath());
        }
        List<String> args = new ArrayList<>(List.of(System.getProperty("start.args", "").split("\u0001")));
        args.removeIf(String::isEmpty);
        if (!args.remove("firststart")) {
            // Past the first-run setup, as the settings' reset leaves it; "firststart" starts as on a new device.
            app.getSharedPreferences("home", 0).edit().putBoolean("setup_shown", true).apply();
        }
        String component = !args.isEmpty() && (!args.get(0).contains(":") || args.get(0).startsWith("content:"))
                ? args.remove(0) : "MainActivity";
        if (component.startsWith("content//")) {
            component = component.replace("content//", "content://");
        }
        if (System.getenv("STUBS_LOG") != null) {
            // STUBS_LOG=1: the app's log lines go to the output too
            org.robolectric.shadows.ShadowLog.stream = System.out;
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
            controller = Robolectric.buildActivity(cls.asSubclass(Activity.class),
                    startIntent == null ? null : startIntent.setClassName(app, name)).setup().windowFocusChanged(true);
            show(controller.get());
        } else if (Service.class.isAssignableFrom(cls)) {
            Service service = Robolectric.buildService(cls.asSubclass(Service.class)).create().get();
            System.out.println("service created: " + service.getClass().getName());
            if (service instanceof androidx.media.MediaBrowserServiceCompat) {
                browse(app, service);
            }
            if (service instanceof android.service.dreams.DreamService) {
                // The system gives a dream its window and attaches it; keys then go to the dream.
                dream = (android.service.dreams.DreamService) service;
                java.lang.reflect.Field w = android.service.dreams.DreamService.class.getDeclaredField("mWindow");
                w.setAccessible(true);
                w.set(dream, Class.forName("com.android.internal.policy.PhoneWindow").getConstructor(android.content.Context.class).newInstance(dream));
                android.view.WindowManager wm = (android.view.WindowManager) dream.getSystemService(android.content.Context.WINDOW_SERVICE);
                // As the system's attach does: a dream window has no title bar.
                dream.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
                dream.getWindow().setWindowManager(wm, null, "dream");
                wm.addView(dream.getWindow().getDecorView(), dream.getWindow().getAttributes());
                dream.onAttachedToWindow();
                window = dream.getWindow().getDecorView();
                System.out.println("dream attached: " + dream.getClass().getName());
            }
        } else if (ContentProvider.class.isAssignableFrom(cls)) {
            System.out.println("provider: " + Robolectric.buildContentProvider(cls.asSubclass(ContentProvider.class)).create().get());
        }
        idle(300);
    }

    /** The activity whose window the steps go to. */
    private void show(Activity shown) {
        activity = shown;
        window = activity.getWindow().getDecorView();
        // Robolectric's Activity.getCurrentFocus() reports only what a test set; keep it the focused view, as on a device.
        window.getViewTreeObserver().addOnGlobalFocusChangeListener((from, to) -> shadowOf(shown).setCurrentFocus(to));
        shadowOf(shown).setCurrentFocus(window.findFocus());
    }

    /** A media browser connects to the service as a client app would, then lists the root's children. */
    private static void browse(Application app, Service service) throws Exception {
        android.content.ComponentName name = new android.content.ComponentName(app, service.getClass());
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(androidx.media.MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        android.support.v4.media.MediaBrowserCompat[] browser = new android.support.v4.media.MediaBrowserCompat[1];
        browser[0] = new android.support.v4.media.MediaBrowserCompat(app, name, new android.support.v4.media.MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                System.out.println("browser connected, root: " + browser[0].getRoot());
                browser[0].subscribe(browser[0].getRoot(), new android.support.v4.media.MediaBrowserCompat.SubscriptionCallback() {
                    @Override
                    public void onChildrenLoaded(String parentId, List<android.support.v4.media.MediaBrowserCompat.MediaItem> children) {
                        for (android.support.v4.media.MediaBrowserCompat.MediaItem item : children) {
                            System.out.println("  " + (item.isPlayable() ? "playable " : "browsable ") + item.getMediaId() + ": "
                                    + item.getDescription().getTitle() + " / " + item.getDescription().getSubtitle());
                        }
                    }
                });
            }
        }, null);
        browser[0].connect();
    }

    private void step(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = step.substring(colon + 1);
        switch (verb) {
            case "key": {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                if (dream != null) {
                    dream.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    dream.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                }
                // A running accessibility service that filters keys sees each key before the window.
                if (!accessibilityKey(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && !target().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))) {
                    moveFocus(target(), code);
                }
                if (!accessibilityKey(new KeyEvent(KeyEvent.ACTION_UP, code))) {
                    target().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                }
                break;
            }
            case "click": {
                // An overlay of the home screen (settings, quick settings) covers the views under it.
                View overlay = com.quavadex.launcher.MainActivity.activeOverlay;
                View v = overlay != null && root() == window ? find(overlay, arg) : null;
                // Of the views showing TEXT, the one nearest to its clickable parent (e.g. a settings row) goes before
                // one further off (e.g. a page title with the same text inside a clickable backdrop).
                List<View> shown = new ArrayList<>();
                all(root(), arg, shown);
                v = v != null ? v : shown.stream().min(java.util.Comparator.comparingInt(StartProgram::clickDepth)).orElse(find(root(), arg));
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
            case "service": {
                // service:NAME: the system starts a service of the app; an accessibility service is also connected.
                Service service = Robolectric.buildService(Class.forName("com.quavadex.launcher." + arg).asSubclass(Service.class)).create().get();
                if (service instanceof android.accessibilityservice.AccessibilityService) {
                    java.lang.reflect.Method connected = android.accessibilityservice.AccessibilityService.class.getDeclaredMethod("onServiceConnected");
                    connected.setAccessible(true);
                    connected.invoke(service);
                    accessibility = (android.accessibilityservice.AccessibilityService) service;
                }
                System.out.println("service started: " + service.getClass().getName());
                break;
            }
            case "app": {
                // app:PACKAGE|LABEL|CATEGORY|ACTIVITY: one more app (a line of stubs/apps.txt) is installed.
                System.out.println("installed: " + InstalledApps.install(RuntimeEnvironment.getApplication(), arg));
                break;
            }
            case "screen": {
                // screen:TITLE|SUBTITLE: another TV app (Google TV) shows the details page of TITLE to the running accessibility service.
                String[] a = arg.split("\\|", 2);
                TvScreen.show(accessibility, TvScreen.details(a[0], a.length > 1 ? a[1] : ""));
                break;
            }
            case "return": {
                // return[:ok]: the user comes back from another app's screen that the app opened (the system's
                // settings, the home role request); a request for a result is answered (canceled, or ok) first.
                controller.pause().stop();
                if (outside != null) {
                    shadowOf(activity).callOnActivityResult(outside.requestCode, "ok".equals(arg) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                    outside = null;
                }
                controller.restart().resume();
                break;
            }
            case "restart": {
                // restart: the activity is destroyed and started again in the same process (its saved settings stay).
                controller.pause().stop().destroy();
                start(RuntimeEnvironment.getApplication(), activity.getClass().getName());
                break;
            }
            case "network": {
                // network:off / network:on: the device loses or regains its network; registered callbacks hear of it.
                android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
                org.robolectric.shadows.ShadowConnectivityManager shadow = shadowOf(cm);
                android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(1);
                boolean on = "on".equals(arg);
                shadow.setDefaultNetworkActive(on);
                android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
                shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
                shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
                shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadow.getNetworkCallbacks())) {
                    if (on) {
                        callback.onAvailable(network);
                        callback.onCapabilitiesChanged(network, caps);
                    } else {
                        callback.onLost(network);
                    }
                }
                break;
            }
            case "input": {
                // input:add:LABEL / input:remove:LABEL: a TV input of stubs/data/tv_inputs.txt is plugged in or out.
                String[] a = arg.split(":", 2);
                TvInputs.current().set(a[1], "add".equals(a[0]));
                break;
            }
            case "watchnext": {
                // watchnext:TITLE: the first TV app of stubs/apps.txt adds a program to the watch-next row.
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.media.tv.TvContract.WatchNextPrograms.COLUMN_PACKAGE_NAME, "com.example.tvplayer");
                values.put(android.media.tv.TvContract.WatchNextPrograms.COLUMN_TITLE, arg);
                values.put(android.media.tv.TvContract.WatchNextPrograms.COLUMN_INTENT_URI, new Intent(Intent.ACTION_VIEW)
                        .setClassName("com.example.tvplayer", "com.example.tvplayer.PlayerActivity").putExtra("title", arg).toUri(Intent.URI_INTENT_SCHEME));
                values.put(android.media.tv.TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, 60_000L);
                values.put(android.media.tv.TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS, 3_600_000L);
                RuntimeEnvironment.getApplication().getContentResolver().insert(android.media.tv.TvContract.WatchNextPrograms.CONTENT_URI, values);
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
            case "secure": {
                // What the user sets in the system's settings (e.g. an accessibility service turned on).
                String[] kv = arg.split("=", 2);
                android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), kv[0], kv[1]);
                break;
            }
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

    /** Hands a key to the running accessibility service (its onKeyEvent); true when the service consumed it. */
    private boolean accessibilityKey(KeyEvent event) throws Exception {
        if (accessibility == null) {
            return false;
        }
        java.lang.reflect.Method onKeyEvent = android.accessibilityservice.AccessibilityService.class.getDeclaredMethod("onKeyEvent", KeyEvent.class);
        onKeyEvent.setAccessible(true);
        return (Boolean) onKeyEvent.invoke(accessibility, event);
    }

    /** A D-pad key nothing handled moves the focus, as the system's view root does on a device. */
    static void moveFocus(View root, int code) {
        int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = root.findFocus();
        if (direction == 0 || focused == null) {
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null && next != focused) {
            next.requestFocus(direction);
        }
    }

    /**
     * The system's part of startActivityForResult: an activity of this app started for a result (e.g. the file
     * manager as a document picker) starts, the next steps go to it, and when it finishes its result goes back
     * to the caller's onActivityResult.
     */
    private void follow() throws Exception {
        if (activity != null && activity.isDestroyed() && controller != null && controller.get() != activity) {
            // The activity recreated itself (recreate()): the steps go to the new instance.
            show(controller.get());
            idle(300);
        }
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
        } else if (next != null) {
            // Another app's screen: the user comes back from it with the step return.
            outside = next;
        }
    }

    private final java.util.ArrayDeque<Object[]> callers = new java.util.ArrayDeque<>();
    private ShadowActivity.IntentForResult outside;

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
        // "click:NAME*" matches a text starting with NAME (e.g. a file name the app made up)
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
            String id = "";
            try {
                id = focus.getId() > 0 ? " #" + focus.getResources().getResourceEntryName(focus.getId()) : "";
            } catch (android.content.res.Resources.NotFoundException generatedId) {
                // an id made at run time (View.generateViewId) has no name
            }
            System.out.println("   focus: " + focus.getClass().getSimpleName() + id + " " + String.join(" | ", focused)
                    + (focus.getContentDescription() != null ? " (" + focus.getContentDescription() + ")" : ""));
        }
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("   toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        if (accessibility != null) {
            // Windows the accessibility service laid over the screen (TYPE_ACCESSIBILITY_OVERLAY).
            List<String> overlay = new ArrayList<>();
            Object wm = accessibility.getSystemService(android.content.Context.WINDOW_SERVICE);
            for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
                if (v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                        && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
                    texts(v, overlay);
                }
            }
            if (!overlay.isEmpty()) {
                System.out.println("   overlay: " + String.join(" | ", overlay));
            }
        }
        Application app = RuntimeEnvironment.getApplication();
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
