package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.BufferedInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Wallpapers: the daily picture, the paintings, the poster wallpaper (SofaDrop) and photos uploaded from a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("home", 0);
    }

    /** Opens Settings > Appearance > Wallpaper. */
    private static void openPicker(HomeScreen home) throws Exception {
        openAppearance(home);
        click(home, "Wallpaper");
    }

    private static void openAppearance(HomeScreen home) throws Exception {
        home.activity.showSettingsPanel();
        click(home, "Appearance");
    }

    /** Clicks the shown row whose text is exactly the given text. */
    private static void click(HomeScreen home, String text) throws Exception {
        View v = exact(home.activity.getWindow().getDecorView(), text);
        for (int t = 0; v == null && t < 100; t++) {
            HomeScreen.idle(50);
            v = exact(home.activity.getWindow().getDecorView(), text);
        }
        assertNotNull("a row shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        HomeScreen.idle(50);
    }

    private static View exact(View v, String text) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = exact(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the wallpaper load finished (WallpaperFadeTask set the dark flag). */
    private static void waitForWallpaper(HomeScreen home, long ms) throws Exception {
        for (long t = 0; home.activity.cachedFlag == null && t < ms; t += 50) {
            HomeScreen.idle(50);
        }
        assertNotNull("the wallpaper was loaded", home.activity.cachedFlag);
    }

    private static Bitmap blurredDock(HomeScreen home) throws Exception {
        DockPillView dock = home.activity.findViewById(R.id.dockPill);
        for (int t = 0; dock.getBlurredWallpaper() == null && t < 200; t++) {
            HomeScreen.idle(50);
        }
        return dock.getBlurredWallpaper();
    }

    @Test
    public void bingDailyPictureIsDownloadedAndShownWithItsDarkness() throws Exception {
        HomeScreen home = HomeScreen.start();
        openPicker(home);
        home.activity.cachedFlag = null;
        click(home, "bing");
        File picture = BingWallpaper.getBingImageFile(home.activity);
        for (int t = 0; t < 300 && !(picture.exists() && prefs().getString("bing_hash", null) != null); t++) {
            HomeScreen.idle(50);
        }
        assertTrue("the daily picture was stored", picture.exists());
        home.activity.cachedFlag = null;
        waitForWallpaper(home, 10000);
        Bitmap shown = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(MainActivity.isBitmapDark(shown, 0, 0, 1, 1, false), home.activity.cachedFlag);
        assertNotNull("the dock shows the blurred picture", blurredDock(home));
    }

    @Test
    public void paintingsFollowTheDarkOrLightTheme() throws Exception {
        prefs().edit().putString("theme", "dark").putString("wp", "paintings").putString("wp_dark", "paintings")
                .putString("wp_light", "paintings").commit();
        HomeScreen dark = HomeScreen.start();
        waitForWallpaper(dark, 5000);
        assertTrue("the dark theme shows a dark painting", dark.activity.cachedFlag);
        prefs().edit().putString("theme", "light").commit();
        HomeScreen light = HomeScreen.start();
        waitForWallpaper(light, 5000);
        assertFalse("the light theme shows a light painting", light.activity.cachedFlag);
        assertNotNull("the painting is loaded from the assets", blurredDock(light));
    }

    @Test
    public void builtInWallpapersSetTheHomeTextColour() throws Exception {
        HomeScreen home = HomeScreen.start();
        waitForWallpaper(home, 5000);
        TextView watchTitle = home.activity.findViewById(R.id.watchTitle);
        assertTrue("the default dusk picture is dark", home.activity.cachedFlag);
        assertEquals(Color.WHITE, watchTitle.getCurrentTextColor());
        openPicker(home);
        home.activity.cachedFlag = null;
        click(home, "Soft white");
        waitForWallpaper(home, 5000);
        assertFalse(home.activity.cachedFlag);
        assertEquals(Color.rgb(20, 20, 24), watchTitle.getCurrentTextColor());
    }

    @Test
    public void posterWallpaperIsGeneratedFromTmdbTrendingAndRotates() throws Exception {
        HomeScreen home = HomeScreen.start();
        openPicker(home);
        home.activity.cachedFlag = null;
        click(home, "SofaDrop");
        assertEquals("sofadrop:trending", MainActivity.getWallpaperSource(home.activity));
        File dir = home.activity.getPrimaryRow().wallpaperDir;
        for (int t = 0; t < 2400 && (dir.list() == null || dir.list().length < 4 || WallpaperEngine.generating.get()); t++) {
            HomeScreen.idle(50);
        }
        String[] posters = dir.list((d, n) -> n.endsWith(".jpg"));
        assertTrue("posters were rendered", posters != null && posters.length >= 2);
        java.util.Arrays.sort(posters);
        assertTrue("the first poster stays: " + posters[0], posters[0].startsWith("wp_000_"));
        waitForWallpaper(home, 10000);
        Bitmap first = home.activity.loadWallpaper("sofadrop:trending");
        assertEquals(1920, first.getWidth());
        assertEquals(1080, first.getHeight());
        click(home, "SofaDrop setup");
        click(home, "Rotation");
        click(home, "Next poster");
        assertEquals(1, home.activity.getPrimaryRow().prefs.getInt("sofadrop_current_index", 0));
    }

    @Test
    public void posterTogglesAndStyleReRenderThePosters() throws Exception {
        HomeScreen home = HomeScreen.start();
        home.activity.showSofadropMenu(0);
        click(home, "Sources");
        click(home, "Refresh posters");
        File posters = home.activity.getPrimaryRow().wallpaperDir;
        byte[] full = changed(posters, null);
        home.activity.showSofadropMenu(0);
        click(home, "Cast");
        assertFalse(home.activity.getPrimaryRow().showCast());
        byte[] noCast = changed(posters, full);
        click(home, "Style");
        click(home, "Logo");
        assertEquals("logo", home.activity.getPrimaryRow().getLayoutName());
        changed(posters, noCast);
    }

    @Test
    public void posterSourcesIncludeTheSignedInSimklList() throws Exception {
        prefs().edit().putString("simkl_access_token", "simkl-stub-token-couchviewer")
                .putStringSet("sofadrop_sources", java.util.Collections.singleton("simkl:plantowatch")).commit();
        HomeScreen home = HomeScreen.start();
        home.activity.showSofadropMenu(0);
        click(home, "Sources");
        click(home, "Refresh posters");
        File dir = home.activity.getPrimaryRow().wallpaperDir;
        changed(dir, null);
        for (int t = 0; t < 2400 && WallpaperEngine.generating.get(); t++) {
            HomeScreen.idle(50);
        }
        HttpURLConnection list = (HttpURLConnection) new URL("https://api.simkl.com/sync/all-items/movies/plantowatch").openConnection();
        list.setRequestProperty("Authorization", "Bearer simkl-stub-token-couchviewer");
        list.setRequestProperty("simkl-api-key", "YOUR_SIMKL_CLIENT_ID");
        int movies = new org.json.JSONObject(new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("movies").length();
        String[] infos = dir.list((d, n) -> n.endsWith(".json"));
        assertTrue("the plan-to-watch titles became posters", infos.length >= movies && movies > 0);
        String info = new String(java.nio.file.Files.readAllBytes(new File(dir, infos[0]).toPath()), StandardCharsets.UTF_8);
        assertTrue(info, info.contains("\"sourceLabel\":\"Plan to Watch\"") && info.contains("\"sourceProvider\":\"SIMKL\""));
    }

    /** Waits until the first rendered poster of the folder exists with other bytes than before; returns them. */
    private static byte[] changed(File dir, byte[] before) throws Exception {
        for (int t = 0; t < 2400; t++) {
            String[] first = dir.list((d, n) -> n.startsWith("wp_000_") && n.endsWith(".jpg"));
            if (first != null && first.length == 1) {
                byte[] now = java.nio.file.Files.readAllBytes(new File(dir, first[0]).toPath());
                if (now.length > 0 && !java.util.Arrays.equals(now, before)) {
                    return now;
                }
            }
            HomeScreen.idle(50);
        }
        throw new AssertionError("the first poster was not (re-)rendered");
    }

    @Test
    public void photoUploadedFromAPhoneIsListedShownAndRemoved() throws Exception {
        HomeScreen home = HomeScreen.start();
        openPicker(home);
        click(home, "Add from your phone");
        TextView address = (TextView) home.waitFor("http://", 2000);
        assertNotNull("the upload address is shown", address);
        String url = address.getText().toString();
        String local = "http://127.0.0.1" + url.substring(url.indexOf(':', 7));
        assertTrue(get(local).contains("Add a wallpaper"));
        Bitmap photo = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(10, 20, 30));
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
        HttpURLConnection post = (HttpURLConnection) new URL(local).openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        try (OutputStream out = post.getOutputStream()) {
            out.write(jpg.toByteArray());
        }
        assertEquals(200, post.getResponseCode());
        String saved = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String name = saved.substring(saved.indexOf('"') + 1, saved.lastIndexOf('"'));
        home.activity.cachedFlag = null;
        HomeScreen.idle(200);
        assertEquals("file:" + name, MainActivity.getWallpaperSource(home.activity));
        waitForWallpaper(home, 5000);
        assertTrue("the dark photo makes the home screen dark", home.activity.cachedFlag);
        click(home, "Done");
        click(home, "Remove photos");
        click(home, name);
        assertFalse(new File(home.activity.getExternalFilesDir("wallpapers"), name).exists());
        assertNull(prefs().getString("wp_light", null));
    }

    @Test
    public void aPhotoFolderOfTheDeviceIsChosenAsTheWallpaper() throws Exception {
        com.quavadex.launcher.stubs.DeviceStorage.install();
        com.quavadex.launcher.stubs.MediaStoreProvider.install();
        HomeScreen home = HomeScreen.start();
        openPicker(home);
        click(home, "Photo folder");
        assertNotNull("the device's photo folders are listed", home.waitFor("Download", 2000));
        click(home, "Pictures");
        assertTrue(MainActivity.getWallpaperSource(home.activity).startsWith("folder:Pictures:"));
        assertEquals("folder:" + prefs().getString("wp_dark", null).substring(7), prefs().getString("wp", null));
        assertNotNull("the wallpaper page again, its folder marked", home.waitFor("✓ Pictures", 2000));
    }

    @Test
    public void aRotatedPosterFadesInOnlyWithPhotoFadeOn() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sofadrop_wallpapers");
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            Bitmap poster = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            poster.eraseColor(i == 0 ? Color.rgb(200, 40, 40) : Color.rgb(40, 40, 200));
            try (OutputStream out = new java.io.FileOutputStream(new File(dir, "wp_00" + i + "_poster.jpg"))) {
                poster.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        prefs().edit().putString("wp", "sofadrop:trending").putString("wp_dark", "sofadrop:trending").putString("wp_light", "sofadrop:trending")
                .putLong("sofadrop_changed_at", System.currentTimeMillis()).commit();
        HomeScreen home = HomeScreen.start();
        waitForWallpaper(home, 5000);
        android.widget.ImageView wallpaper = (android.widget.ImageView) ((android.view.ViewGroup) home.activity.getRootView()).getChildAt(0);
        for (boolean fade : new boolean[]{true, false}) {
            if (!fade) {
                openAppearance(home);
                click(home, "Photo fade");
                assertFalse(prefs().getBoolean("wp_fade", true));
            }
            // A run of the rotation loop (ActivityRefreshTask 3, each minute) finds the poster due and shows the next one;
            // the fade's follow-up (900 ms later) puts a plain picture in, so the check comes as soon as it shows.
            prefs().edit().putLong("sofadrop_changed_at", 0L).commit();
            home.activity.cachedFlag = null;
            home.activity.iconRepository.run();
            waitForWallpaper(home, 5000);
            assertEquals(fade, wallpaper.getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
        }
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void darkOrLightDecisionSamplesTheRegionAndFallsBack() {
        Bitmap half = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.WHITE);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 50; x++) {
                half.setPixel(x, y, Color.BLACK);
            }
        }
        assertTrue(MainActivity.isBitmapDark(half, 0f, 0f, 0.45f, 1f, false));
        assertFalse(MainActivity.isBitmapDark(half, 0.55f, 0f, 1f, 1f, true));
        assertTrue("no bitmap gives the fallback", MainActivity.isBitmapDark(null, 0f, 0f, 1f, 1f, true));
        half.recycle();
        assertFalse("a recycled bitmap gives the fallback", MainActivity.isBitmapDark(half, 0f, 0f, 1f, 1f, false));
        SharedPreferences p = prefs();
        p.edit().putString("theme", "dark").commit();
        assertTrue(VersionComparator.isDarkThemeActive(p));
        p.edit().putString("theme", "light").commit();
        assertFalse(VersionComparator.isDarkThemeActive(p));
    }

    @Test
    public void onlyPictureFilesCountAsPhotos() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File item = new File(dir, "item_7");
        item.mkdirs();
        File other = new File(dir, "other");
        other.mkdirs();
        assertTrue(new ImageFileFilter(0).accept(new File(dir, "a.JPG")));
        assertTrue(new ImageFileFilter(0).accept(new File(dir, "b.webp")));
        assertTrue(new ImageFileFilter(0).accept(new File(dir, "c.png")));
        assertFalse(new ImageFileFilter(0).accept(new File(dir, "d.gif")));
        assertFalse(new ImageFileFilter(0).accept(new File(dir, "notes.txt")));
        assertTrue(new ImageFileFilter(1).accept(new File(dir, "e.jpeg")));
        assertFalse("mode 1 takes JPEG only", new ImageFileFilter(1).accept(new File(dir, "f.png")));
        assertTrue(new ImageFileFilter(2).accept(item));
        assertFalse(new ImageFileFilter(2).accept(other));
    }

    @Test
    public void uploadRequestParsingAndRefusals() throws Exception {
        BufferedInputStream lines = new BufferedInputStream(new ByteArrayInputStream("GET /1234 HTTP/1.1\r\nHost: tv\n\nbody".getBytes(StandardCharsets.UTF_8)));
        assertEquals("GET /1234 HTTP/1.1", StorageHelper.readRequestLine(lines));
        assertEquals("Host: tv", StorageHelper.readRequestLine(lines));
        assertEquals("", StorageHelper.readRequestLine(lines));
        assertEquals("body", StorageHelper.readRequestLine(lines));
        assertNull(StorageHelper.readRequestLine(lines));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        StorageHelper server = new StorageHelper("4321", new File(dir, "upload.tmp"), source -> null);
        int port = ((java.net.ServerSocket) server.fourth).getLocalPort();
        try {
            assertTrue(raw(port, "GET /1111 HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 404"));
            assertTrue(raw(port, "GET /4321?x=1 HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 404"));
            assertTrue("no length is refused", raw(port, "POST /4321 HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 413"));
            assertTrue(raw(port, "POST /4321 HTTP/1.1\r\ncontent-LENGTH: 26214401\r\n\r\n").startsWith("HTTP/1.1 413"));
            assertTrue(raw(port, "PUT /4321 HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 405"));
            assertTrue("a file the callback refuses", raw(port, "POST /4321 HTTP/1.1\r\nContent-Length: 4\r\n\r\nabcd").startsWith("HTTP/1.1 415"));
        } finally {
            ((java.net.ServerSocket) server.fourth).close();
        }
    }

    private static String raw(int port, String request) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
            s.getOutputStream().flush();
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
