/*
 * Runs one of several unrelated jobs chosen by caseId, with first and second holding that job's
 * two inputs, cast in run to the types the case expects. Cases 1 and 3 do blocking work: case 1
 * re-renders cached wallpaper posters to disk and case 3 fetches the latest release metadata over
 * HTTP. Both hand their results back by posting to a Handler. Case 3 always posts a case-5
 * instance of this class carrying its result to the update checker's main handler. The other cases
 * forward a value to a callback, open a package install screen, or pass media playback events on
 * to listeners.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import androidx.core.content.FileProvider;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask2 implements Runnable {
    /**
     * Selects the branch of run; first and second mean different things per case and are cast
     * there, so a mismatch fails with ClassCastException only when run executes.
     */
    public final int caseId;
    public final Object first;
    public final Object second;

    /**
     * Builds a case-4 task that opens the install screen for the given APK file from the activity.
     */
    public BackgroundTask2(UpdateChecker updateManager, Activity activity, File file) {
        this.caseId = 4;
        this.first = activity;
        this.second = file;
    }

    /**
     * Builds a case-3 update check; the callback later receives an AppReleaseInfo on the update
     * checker's main handler.
     */
    public BackgroundTask2(UpdateChecker updateManager, UnaryFunction callback) {
        this.caseId = 3;
        this.second = updateManager;
        this.first = callback;
    }

    /**
     * The caller must pair caseId with arguments matching the casts in that case of run.
     */
    public BackgroundTask2(Object obj, Object obj2, int i) {
        this.caseId = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.caseId;
        Object obj = this.first;
        Object obj2 = this.second;
        switch (i) {
            // Reads the holder's value when run executes, not when the task was built, and passes
            // it to the callback.
            case 0: {
                ((UnaryFunction) obj).invoke(((ResultHolder) obj2).value);
                return;
            }
            case 1: {
                WallpaperEngine engine = (WallpaperEngine) obj;
                UnaryFunction callback = (UnaryFunction) obj2;
                PosterRenderer renderer;
                File tempDir;
                int currentIndex;
                Iterator iterator;
                try {
                    File cacheRoot = engine.cacheRoot;
                    Context context = engine.context;
                    // listFiles returns null when cacheRoot is not a readable directory; that case
                    // takes the empty-list path below.
                    File[] dirs = cacheRoot.listFiles(new EntryFilter(2));
                    List list;
                    if (dirs != null) {
                        SortComparator comparator = new SortComparator(9);
                        // Only the sorted copy is used afterwards; arrays of length 0 or 1 skip
                        // sorting.
                        if (dirs.length != 0) {
                            dirs = Arrays.copyOf(dirs, dirs.length);
                            if (dirs.length > 1) {
                                Arrays.sort(dirs, comparator);
                            }
                        }
                        list = ArrayUtils.toList(dirs);
                    } else {
                        list = java.util.Collections.emptyList();
                    }
                    // With nothing cached, the callback is notified with EngineMessage(18) and no
                    // temp directory is created.
                    if (list.isEmpty()) {
                        engine.notifyResult(callback, new EngineMessage(18));
                        return;
                    }
                    String layoutName = engine.getLayoutName();
                    boolean blurEnabled = engine.isBlurEnabled();
                    boolean dimEnabled = engine.isDimEnabled();
                    boolean providerLogosEnabled = engine.showProviderLogos();
                    renderer = new PosterRenderer(context, 1920, layoutName, blurEnabled, dimEnabled, providerLogosEnabled);
                    File filesDir = context.getFilesDir();
                    // The millisecond timestamp gives each re-render its own scratch directory
                    // under filesDir.
                    String tempName = "sofadrop_rerender_" + System.currentTimeMillis();
                    tempDir = new File(filesDir, tempName);
                    tempDir.mkdirs();
                    // The saved index, default 0, picks which rendered position is published to
                    // wallpaperDir as soon as it is written.
                    currentIndex = engine.prefs.getInt("sofadrop_current_index", 0);
                    iterator = list.iterator();
                } catch (Exception e) {
                    Log.e("SofadropEngine", "Error in reRenderAll", e);
                    return;
                }
                // rendered counts only items that finish the loop body and numbers the output
                // files, so skipped items leave no gaps: if the second of four items is skipped,
                // the files are wp_000, wp_001 and wp_002.
                int rendered = 0;
                boolean published = false;
                try {
                    while (iterator.hasNext()) {
                        File itemDir = (File) iterator.next();
                        try {
                            File backdropFile = new File(itemDir, "raw_backdrop.jpg");
                            if (!backdropFile.exists()) {
                                continue;
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha,
                            // halving the backdrop's memory.
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            Bitmap backdrop = BitmapFactory.decodeFile(backdropFile.getAbsolutePath(), options);
                            if (backdrop == null) {
                                continue;
                            }
                            File logoFile = new File(itemDir, "raw_logo.png");
                            Bitmap logo;
                            if (logoFile.exists()) {
                                logo = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                            } else {
                                logo = null;
                            }
                            File infoFile = new File(itemDir, "info.json");
                            // An item without info.json is skipped, but only after recycling the
                            // bitmaps already decoded for it.
                            if (!infoFile.exists()) {
                                backdrop.recycle();
                                if (logo != null) {
                                    logo.recycle();
                                }
                                continue;
                            }
                            JSONObject info = new JSONObject(FileUtils.readText(infoFile, java.nio.charset.StandardCharsets.UTF_8));
                            // In "hide" watched mode, items whose info marks isWatched are
                            // skipped; a missing flag counts as not watched.
                            if (engine.getWatchedMode().equals("hide") && info.optBoolean("isWatched", false)) {
                                backdrop.recycle();
                                if (logo != null) {
                                    logo.recycle();
                                }
                                continue;
                            }
                            WallpaperInfo item = engine.parseItem(info);
                            ArrayList providerLogos = new ArrayList<>();
                            if (engine.showProviderLogos()) {
                                // Provider logos are read as raw_provider_0.png up to
                                // providerCount minus one; missing or undecodable files are
                                // skipped, so the list can be shorter than providerCount, and a
                                // missing count reads as 0.
                                int providerCount = info.optInt("providerCount", 0);
                                for (int p = 0; p < providerCount; p++) {
                                    File providerFile = new File(itemDir, "raw_provider_" + p + ".png");
                                    if (providerFile.exists()) {
                                        Bitmap providerBitmap = BitmapFactory.decodeFile(providerFile.getAbsolutePath());
                                        if (providerBitmap != null) {
                                            providerLogos.add(providerBitmap);
                                        }
                                    }
                                }
                            }
                            Bitmap wallpaper = renderer.renderPoster(item, backdrop, logo, providerLogos);
                            // With rendered 4 and id 123 this gives wp_004_123.jpg and
                            // wp_004_123.json; the three-digit zero padding keeps names in render
                            // order up to 999.
                            String imageName = String.format("wp_%03d_" + item.getId() + ".jpg", rendered);
                            String jsonName = String.format("wp_%03d_" + item.getId() + ".json", rendered);
                            FileUtils.writeText(new File(tempDir, jsonName), info.toString());
                            File imageFile = new File(tempDir, imageName);
                            // Output goes to the temp directory first, so wallpaperDir is not
                            // touched until a publish step moves it.
                            FileOutputStream stream = new FileOutputStream(imageFile);
                            try {
                                // JPEG at quality 90; if compress throws, closeFinally closes the
                                // stream with the error attached and the error is rethrown to the
                                // per-item catch.
                                wallpaper.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                            } catch (Throwable t) {
                                kotlin.io.CloseableKt.closeFinally(stream, t);
                                throw t;
                            }
                            stream.close();
                            // Source and rendered bitmaps are recycled only after the JPEG is
                            // written, freeing native pixel memory before the next item.
                            backdrop.recycle();
                            if (logo != null) {
                                logo.recycle();
                            }
                            int size = providerLogos.size();
                            int index = 0;
                            while (index < size) {
                                Object providerBitmap = providerLogos.get(index);
                                index++;
                                ((Bitmap) providerBitmap).recycle();
                            }
                            wallpaper.recycle();
                            // The wallpaper at the saved index, or the very first one, is shown right away
                            if (rendered == currentIndex || (!published && rendered == 0)) {
                                published = true;
                                engine.wallpaperDir.mkdirs();
                                // With currentIndex 0 this publishes once. With currentIndex 2 it
                                // publishes at rendered 0 and again at rendered 2, and if
                                // currentIndex is never reached only item 0 is published. Files
                                // already in wallpaperDir with the same wp_NNN_ prefix are deleted
                                // first, so an older item at that position with another id does
                                // not remain beside the new one.
                                File[] existing = engine.wallpaperDir.listFiles();
                                if (existing != null) {
                                    for (File old : existing) {
                                        if (kotlin.text.StringsKt.startsWith(old.getName(), String.format("wp_%03d_", rendered), false)) {
                                            old.delete();
                                        }
                                    }
                                }
                                FileUtils.transferFile(imageFile, new File(engine.wallpaperDir, imageName));
                                FileUtils.transferFile(new File(tempDir, jsonName), new File(engine.wallpaperDir, jsonName));
                                // Each publish posts the callback to the engine's handler, so it
                                // runs on that handler's thread.
                                engine.handler.post(new CallbackRunnable(callback, 2));
                            }
                            rendered++;
                        } catch (Exception itemError) {
                            Log.w("SofadropEngine", "Failed re-rendering cached item", itemError);
                        }
                    }
                    // If no item rendered, wallpaperDir is left as it was.
                    if (rendered > 0) {
                        engine.wallpaperDir.mkdirs();
                        String[] tempNames = tempDir.list();
                        // keep holds the names in tempDir at this point; wallpaperDir files with
                        // any other name are deleted, then every file in tempDir is moved in under
                        // its own name.
                        Set keep = tempNames != null ? ArrayUtils.toSet(tempNames) : java.util.Collections.emptySet();
                        File[] existing = engine.wallpaperDir.listFiles();
                        if (existing != null) {
                            for (File old : existing) {
                                if (!keep.contains(old.getName())) {
                                    old.delete();
                                }
                            }
                        }
                        File[] fresh = tempDir.listFiles();
                        if (fresh != null) {
                            for (File renderedFile : fresh) {
                                FileUtils.transferFile(renderedFile, new File(engine.wallpaperDir, renderedFile.getName()));
                            }
                        }
                    }
                    // The temp directory is removed whether or not anything was rendered, then
                    // RenderTask(0) is posted, so the shown wallpaper is reloaded.
                    FileUtils.deleteRecursively(tempDir);
                    engine.handler.post(new RenderTask(0));
                } catch (Exception e) {
                    Log.e("SofadropEngine", "Error in reRenderAll", e);
                }
                return;
            }
            case 2: {
                SphericalGLSurfaceView surfaceView = (SphericalGLSurfaceView) obj;
                SurfaceTexture surfaceTexture = (SurfaceTexture) obj2;
                // The view's SurfaceTexture, Surface and VideoSurfaceListener list are private in
                // media3 (no public setter or getter for the texture or the listener list). Its own
                // renderer already installs each new texture, hands the new Surface to every
                // listener and then releases the previous pair itself, so there is nothing public
                // to set here; the texture stays with the view that made it.
                return;
            }
            case 3: {
                UpdateChecker updateManager = (UpdateChecker) obj2;
                UnaryFunction unaryFunction = (UnaryFunction) obj;
                AppReleaseInfo appReleaseInfo = null;
                try {
                    try {
                        String currentVersion = updateManager.getCurrentVersion();
                        URLConnection openConnection = new URL("https://api.github.com/repos/example-user/Streamer-launcher-release/releases/latest").openConnection();
                        HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
                        // Connect and read each time out after 10 seconds, so a stalled request
                        // ends in the catch below.
                        httpURLConnection.setConnectTimeout(10000);
                        httpURLConnection.setReadTimeout(10000);
                        httpURLConnection.setRequestProperty("User-Agent", "StreamerLauncher");
                        httpURLConnection.setRequestProperty("Accept", "application/vnd.github.v3+json");
                        // Only a 200 response is parsed; any other code is logged and leaves
                        // appReleaseInfo null for the finally block.
                        if (httpURLConnection.getResponseCode() == 200) {
                            InputStream inputStream = httpURLConnection.getInputStream();
                            Charset charset = java.nio.charset.StandardCharsets.UTF_8;
                            // The reader is closed after the body is read; on failure closeFinally
                            // closes it with the error attached and rethrows.
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
                            String responseText;
                            try {
                                responseText = StreamUtils.readText(bufferedReader);
                            } catch (Throwable t) {
                                kotlin.io.CloseableKt.closeFinally(bufferedReader, t);
                                throw t;
                            }
                            bufferedReader.close();
                            JSONObject jSONObject = new JSONObject(responseText);
                            String optString = jSONObject.optString("tag_name", "");
                            // Trims the tag, strips one leading "v" and trims again: " v2.4.1 "
                            // becomes "2.4.1".
                            String removePrefix = StringUtils.trim(StringUtils.removePrefix(StringUtils.trim(optString).toString(), "v")).toString();
                            String optString2 = jSONObject.optString("body", "");
                            JSONArray optJSONArray = jSONObject.optJSONArray("assets");
                            String str3 = null;
                            String str4 = null;
                            if (optJSONArray != null) {
                                int length = optJSONArray.length();
                                for (int i4 = 0; i4 < length; i4++) {
                                    JSONObject jSONObject2 = optJSONArray.getJSONObject(i4);
                                    String optString3 = jSONObject2.optString("name", "");
                                    // Case-insensitive ".apk" suffix test; a name shorter than
                                    // four characters gives a negative offset, for which
                                    // regionMatches returns false. The first matching asset wins.
                                    if (optString3.regionMatches(true, optString3.length() - 4, ".apk", 0, 4)) {
                                        str3 = jSONObject2.optString("browser_download_url");
                                        str4 = optString3;
                                        break;
                                    }
                                }
                            }
                            boolean hasUpdate;
                            // An empty tag means no update, and the latest version then shows the
                            // current version.
                            if (removePrefix.length() > 0) {
                                hasUpdate = VersionComparator.compareVersion(removePrefix, StringUtils.trim(StringUtils.removePrefix(currentVersion, "v")).toString());
                            } else {
                                hasUpdate = false;
                            }
                            String str2;
                            if (removePrefix.length() == 0) {
                                str2 = currentVersion;
                            } else {
                                str2 = removePrefix;
                            }
                            appReleaseInfo = new AppReleaseInfo(hasUpdate, currentVersion, str2, str3, str4, optString2);
                            // The result is cached in updateInfo and in prefs with the check time;
                            // latest_version stores the stripped tag, which may be empty, and
                            // download_url and apk_name stay null when no APK asset was found.
                            updateManager.updateInfo = appReleaseInfo;
                            updateManager.prefs.edit().putBoolean("has_update", hasUpdate).putString("latest_version", removePrefix).putString("download_url", str3).putString("apk_name", str4).putString("release_notes", optString2).putLong("last_check_time", System.currentTimeMillis()).apply();
                        } else {
                            Log.w("UpdateManager", "GitHub API returned code: " + httpURLConnection.getResponseCode());
                        }
                    } catch (Exception e2) {
                        // Network, HTTP and JSON errors all end here, leaving appReleaseInfo null.
                        Log.e("UpdateManager", "Failed checking for update", e2);
                    }
                } finally {
                    // checking is cleared on every path. Without a fresh result the previous
                    // updateInfo is reused; if there is none, a no-update entry for the current
                    // version is built.
                    updateManager.checking = false;
                    if (appReleaseInfo == null) {
                        appReleaseInfo = updateManager.updateInfo;
                        if (appReleaseInfo == null) {
                            String currentVersion2 = updateManager.getCurrentVersion();
                            String currentVersion3 = updateManager.getCurrentVersion();
                            appReleaseInfo = new AppReleaseInfo(false, currentVersion2, currentVersion3, null, null, null);
                        }
                    }
                    // The case-5 task delivers the result on mainHandler's thread, on success and
                    // failure alike.
                    Handler handler = updateManager.mainHandler;
                    handler.post(new BackgroundTask2(unaryFunction, appReleaseInfo, 5));
                }
                return;
            }
            case 4: {
                Activity activity = (Activity) obj;
                File file = (File) obj2;
                try {
                    // The authority is the package name plus ".fileprovider" and must match a
                    // declared FileProvider, otherwise getUriForFile throws
                    // IllegalArgumentException, which is caught and logged below.
                    Uri uriForFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the installer read the
                    // content URI.
                    intent.addFlags(1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("UpdateManager", "Failed launching legacy install intent", e);
                }
                return;
            }
            // Receives the AppReleaseInfo built in case 3's finally block and passes it to the
            // callback.
            case 5: {
                ((UnaryFunction) obj).invoke((AppReleaseInfo) obj2);
                return;
            }
            case 6: {
                // Posted by the renderer's event dispatcher (SessionHolder) with the new VideoSize.
                SessionHolder callbackHolder = (SessionHolder) obj;
                androidx.media3.common.VideoSize sessionHolder = (androidx.media3.common.VideoSize) obj2;
                SurfaceCallbackAdapter adapter = callbackHolder.adapter;
                int sdkInt = PlatformInfo.sdkInt;
                PlaybackPlayer inMemoryUserSessionProvider = adapter.host;
                // The size is stored before listeners are notified, so a listener reading
                // videoSize during event 25 sees the new value.
                inMemoryUserSessionProvider.videoSize = sessionHolder;
                inMemoryUserSessionProvider.listeners.sendEvent(25, new ActionAdapter(7, sessionHolder));
                return;
            }
            default: {
                SessionHolder callbackHolder2 = (SessionHolder) obj;
                androidx.media3.exoplayer.DecoderCounters decoderStats = (androidx.media3.exoplayer.DecoderCounters) obj2;
                // Synchronizes on the counters before they are handed on
                synchronized (decoderStats) {
                }
                SurfaceCallbackAdapter adapter2 = callbackHolder2.adapter;
                int sdkInt2 = PlatformInfo.sdkInt;
                PlaybackController controller = adapter2.host.controller;
                // The event time is taken for the queue tracker's readingPeriod, and event 1020
                // then carries the decoder counters to the listeners.
                androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime positionSync = controller.eventTimeFor((androidx.media3.exoplayer.source.MediaSource.MediaPeriodId) controller.queueTracker.readingPeriod);
                controller.sendEvent(positionSync, 1020, new ListenerEvent(positionSync, decoderStats, 2));
                return;
            }
        }
    }
}
