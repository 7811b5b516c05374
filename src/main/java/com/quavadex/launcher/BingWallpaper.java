/*
 * Keeps a daily Bing picture of the day stored as bing.jpg in the app's files directory. refresh
 * checks the preferences to see whether an attempt is due and saves the attempt time. It then
 * queues a BackgroundTask only when it can switch running from false to true, so repeated calls
 * add no work while the flag is set. fetchBingImage reads the archive JSON and skips the download
 * when the hash is unchanged and the file exists. Otherwise it writes to a part file, which must
 * pass checks before it replaces bing.jpg.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BingWallpaper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With zero core threads, an unbounded queue and at most one thread, queued tasks run one
     * after another on a single worker that ends after 5 seconds idle.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /**
     * Set by refresh before it queues a task; while it stays true, refresh queues nothing more.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static volatile MainActivityAction listener;
    public static final Object lock = new Object();

    /**
     * Whether this file exists is what both fetchBingImage and refresh treat as a stored picture.
     */
    public static final File getBingImageFile(Context context) {
        return new File(context.getFilesDir(), "bing.jpg");
    }

    // Downloads the current Bing picture of the day; returns its hash, or null when nothing new was stored.
    public static final String fetchBingImage(Context context, String lastHash) throws IOException, JSONException {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // An empty country gives the en-US market; otherwise LauncherUtils2.join builds it from
        // language, "-" and country, so a de_DE locale gives de-DE.
        String archiveUrl = "https://www.bing.com/HPImageArchive.aspx?format=js&idx=0&n=1&uhd=1&uhdwidth=1920&uhdheight=1080&mkt="
                .concat(country.length() == 0 ? "en-US" : LauncherUtils2.join(locale.getLanguage(), "-", locale.getCountry()));
        HttpURLConnection connection = (HttpURLConnection) new URL(archiveUrl).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(20000);
        String body;
        try (InputStream inputStream = connection.getInputStream()) {
            body = new String(kotlin.io.ByteStreamsKt.readBytes(inputStream), java.nio.charset.StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
        JSONObject image = new JSONObject(body).getJSONArray("images").getJSONObject(0);
        String path = image.getString("url");
        // Only a site-relative path is accepted, because it is appended to the fixed Bing host
        // below.
        if (!kotlin.text.StringsKt.startsWith(path, "/", false)) {
            ErrorUtils.raise("unexpected picture address");
            return null;
        }
        String hash = image.getString("hsh");
        // A matching hash alone is not enough: if bing.jpg was deleted, the picture is fetched
        // again.
        if (RuntimeChecks.areEqual(hash, lastHash) && getBingImageFile(context).exists()) {
            return null;
        }
        // Downloading into a separate part file leaves the current bing.jpg intact until the new
        // data passes the checks below.
        File partFile = new File(context.getFilesDir(), "bing.part");
        HttpURLConnection imageConnection = null;
        try {
            imageConnection = (HttpURLConnection) new URL("https://www.bing.com".concat(path)).openConnection();
            imageConnection.setConnectTimeout(8000);
            imageConnection.setReadTimeout(20000);
            long total = 0L;
            try (InputStream input = imageConnection.getInputStream()) {
                try (FileOutputStream output = new FileOutputStream(partFile)) {
                    byte[] buffer = new byte[8192];
                    int read = input.read(buffer);
                    for (; read >= 0; read = input.read(buffer)) {
                        output.write(buffer, 0, read);
                        total += read;
                    }
                }
            }
            // The length can only be checked when the body was not transfer-encoded.
            if (imageConnection.getContentEncoding() == null) {
                long expected = imageConnection.getContentLengthLong();
                // getContentLengthLong gives -1 when the length is unknown, so only a known length
                // that differs from the bytes read counts as truncation.
                if (expected >= 0L && expected != total) {
                    throw new IOException("cut short");
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding only the bounds reads the header without allocating pixels; a width of zero
            // or less means the data did not decode as a picture.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(partFile.getPath(), options);
            if (options.outWidth <= 0 || !partFile.renameTo(getBingImageFile(context))) {
                throw new IOException("not a picture");
            }
        } catch (Throwable e) {
            partFile.delete();
            throw e;
        } finally {
            if (imageConnection != null) imageConnection.disconnect();
        }
        partFile.delete();
        return hash;
    }

    public static final void refresh(Context context, SharedPreferences sharedPreferences, boolean force) {
        if (isBingEnabled(sharedPreferences)) {
            long today = LocalDate.now().toEpochDay();
            long now = System.currentTimeMillis();
            // Retry hourly once a picture exists, every minute otherwise.
            long retryInterval = getBingImageFile(context).exists() ? 3600000L : 60000L;
            // && binds tighter than ||, so force skips both the day test and the interval test.
            // Example: bing_day is yesterday, bing.jpg exists and bing_try was 30 minutes ago;
            // 1800000 is below 3600000, so nothing happens.
            if (force || sharedPreferences.getLong("bing_day", 0L) != today
                    && now - sharedPreferences.getLong("bing_try", 0L) >= retryInterval) {
                // The attempt time is saved before queuing, so the interval counts from this call
                // even when running is already set and nothing is queued.
                sharedPreferences.edit().putLong("bing_try", now).apply();
                if (running.compareAndSet(false, true)) {
                    executor.execute(new BackgroundTask(context, sharedPreferences, today, 0));
                }
            }
        }
    }

    public static final boolean isBingEnabled(SharedPreferences sharedPreferences) {
        // Choosing bing for either the light or the dark wallpaper is enough to turn the feature
        // on.
        return RuntimeChecks.areEqual(sharedPreferences.getString("wp_light", null), "bing") || RuntimeChecks.areEqual(sharedPreferences.getString("wp_dark", null), "bing");
    }
}
