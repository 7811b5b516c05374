/*
 * Packs many unrelated one-shot jobs into a single Runnable so they can be handed to threads and
 * Handlers as plain tasks. The four-argument constructor sets kind, and run picks one of three
 * jobs: storing a freshly fetched daily wallpaper, parsing cached row JSON and posting the rows to
 * MainActivity, or forwarding a media event to the player's analytics. The three-argument
 * constructor sets a non-negative action and kind -1, which sends run to runAction, where each
 * action casts target and payload to its own types. Several actions do blocking network or disk
 * work and then post their results to a main-thread Handler, so the creator must choose the
 * thread.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MergingMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.datasource.DefaultHttpDataSource;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import android.accessibilityservice.AccessibilityService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackgroundTask implements Runnable {
    /**
     * Job selector for tasks built with the four-argument constructor; it is -1 for action tasks,
     * which never read it.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    /**
     * Kind 0 stores it as bing_day, kind 1 passes it on to PendingResultTask, and the default kind
     * puts it in the QueuedEvent.
     */
    public final long timestamp;
    /**
     * The small tasks made with (target, payload, action) run by action; -1 marks a task made
     * with the kind constructor.
     */
    public final int action;
    public final Object target;
    public final Object payload;

    /**
     * Sets action to -1, so run always takes the kind switch for these tasks.
     */
    public BackgroundTask(Object obj, Object obj2, long j, int i) {
        this.kind = i;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.timestamp = j;
        this.action = -1;
        this.target = null;
        this.payload = null;
    }

    /**
     * action must be 0 or more. A negative value would send run into the kind switch with kind -1,
     * whose default branch dereferences the null firstArg.
     */
    public BackgroundTask(Object target, Object payload, int action) {
        this.kind = -1;
        this.firstArg = null;
        this.secondArg = null;
        this.timestamp = 0L;
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both constructors fix action, so a task takes the same path on every run.
        if (this.action >= 0) {
            runAction();
            return;
        }
        ArrayList list = null;
        long j = this.timestamp;
        Object obj = this.secondArg;
        Object obj2 = this.firstArg;
        switch (this.kind) {
            // Kind 0: firstArg is the Context and secondArg the preferences. The fetch runs on the
            // calling thread, using the stored bing_hash so an unchanged image can be recognised.
            case 0:
                Context context = (Context) obj2;
                SharedPreferences sharedPreferences = (SharedPreferences) obj;
                try {
                    MainActivityAction clickHandler2 = BingWallpaper.listener;
                    // A null result skips the preference update and the render post, but the
                    // disabled case below still deletes the image file.
                    String fetchBingImage = BingWallpaper.fetchBingImage(context, sharedPreferences.getString("bing_hash", null));
                    // Holding the shared lock keeps the enabled check and the delete or store from
                    // interleaving with other code that takes BingWallpaper.lock.
                    synchronized (BingWallpaper.lock) {
                        if (!BingWallpaper.isBingEnabled(sharedPreferences)) {
                            BingWallpaper.getBingImageFile(context).delete();
                        } else if (fetchBingImage != null) {
                            sharedPreferences.edit().putLong("bing_day", j).putString("bing_hash", fetchBingImage).apply();
                            BingWallpaper.mainHandler.post(new RenderTask(0));
                        }
                    }
                    return;
                } catch (Exception e) {
                    Log.w("Streamer", "Bing picture failed (" + e + ")");
                    return;
                } finally {
                    // The running flag is cleared on every exit path (stored, disabled, null or
                    // exception), since the returns and the catch all pass through finally.
                    BingWallpaper.running.set(false);
                }
            case 1:
                // Kind 1: firstArg is a JSON array text and secondArg the activity. Each element
                // is turned into a row by MainActivity.parseRowFromJson.
                String text = (String) obj2;
                MainActivity mainActivity = (MainActivity) obj;
                boolean z = MainActivity.firstDpadAccepted;
                try {
                    JSONArray jSONArray = new JSONArray(text);
                    int length = jSONArray.length();
                    ArrayList rows = new ArrayList(length);
                    // list is assigned only after the loop completes, so one bad element or
                    // malformed text drops the whole result and leaves list null.
                    for (int i = 0; i < length; i++) {
                        JSONObject rowObj = jSONArray.getJSONObject(i);
                        rows.add(MainActivity.parseRowFromJson(rowObj));
                    }
                    list = rows;
                } catch (Exception e2) {
                    Log.w("MainActivity", "Failed to parse cached watch programs JSON", e2);
                }
                // A failed parse or an empty array posts nothing to the activity.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The rows and the timestamp go to the main thread together as a
                // PendingResultTask.
                mainActivity.mainHandler.post(new PendingResultTask(mainActivity, j, list));
                return;
            default:
                // Default kind: firstArg is a SessionHolder, secondArg the media source the event
                // is about, and timestamp a time carried in the QueuedEvent. Event 26 always
                // reaches the analytics controller with a fresh snapshot.
                SurfaceCallbackAdapter adapter = ((SessionHolder) obj2).adapter;
                int sdkInt = BuildVersion.sdkInt;
                PlaybackPlayer playbackPlayer = adapter.host;
                PlaybackController playbackController = playbackPlayer.controller;
                androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime snapshot = playbackController.snapshot();
                playbackController.sendEvent(snapshot, 26, new QueuedEvent(snapshot, obj, j));
                // Identity comparison: listeners also get event 26 only if the exact object passed
                // in is still the player's current source.
                if (playbackPlayer.currentSource == obj) {
                    playbackPlayer.listeners.sendEvent(26, new Log2(16));
                }
                return;
        }
    }

    /**
     * Runs one of many small tasks chosen by action; the types of target and payload depend on
     * the action, and a mismatch fails with ClassCastException when run.
     */
    private void runAction() {
        switch (this.action) {
            case 0: {
                AudioEventDispatcher dispatcher = (AudioEventDispatcher) this.target;
                // The empty block only acquires the stats lock.
                synchronized ((androidx.media3.exoplayer.DecoderCounters) this.payload) {}
                SurfaceCallbackAdapter listener = dispatcher.listener;
                int sdkLevel = PlatformInfo.SDK_LEVEL;
                PlaybackController analytics = listener.host.controller;
                // Sends event 1013 stamped with the time of the period the queue tracker is
                // currently reading, through the controller of the dispatcher's listener host.
                analytics.sendEvent(analytics.eventTimeFor((androidx.media3.exoplayer.source.MediaSource.MediaPeriodId) analytics.queueTracker.readingPeriod), 1013, new ListenerEvent(10));
                break;
            }
            case 1: {
                MainActivity this2 = (MainActivity) this.target;
                JSONObject root = (JSONObject) this.payload;
                try {
                    // false means the backup was not accepted and shows the invalid-file toast. An
                    // exception shows the separate restore_failed toast, and only success reopens
                    // the backup section.
                    boolean ok = SettingsBackup.restoreBackup(this2, root);
                    if (ok) {
                        android.widget.Toast.makeText(this2, this2.getString(R.string.restore_success), android.widget.Toast.LENGTH_SHORT).show();
            
                        // The settings panel is shown first, then the backup and restore item is
                        // opened within it.
                        this2.showSettingsPanel();
                        this2.openSettingsItem(R.string.section_backup_restore);
                    } else {
                        android.widget.Toast.makeText(this2, this2.getString(R.string.restore_invalid_file), android.widget.Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    android.util.Log.e("BackupRestore", "Error applying restore", e);
                    LauncherUtils.showToastResource(this2, R.string.restore_failed, this2, 0);
                }
                break;
            }
            case 2: {
                ActionEvent action = (ActionEvent) this.target;
                ContextWrapper context = (ContextWrapper) this.payload;
                try {
                    // kind is mapped through ordinalOf to one of five branches. Any other result
                    // throws UnknownActionException, which the catch below only logs with the
                    // action's label.
                    int actionIndex = action.kind;
                    String targetPackage = action.key;
                    String label = action.label;
                    switch (LauncherUtils.ordinalOf(actionIndex)) {
                        // Branch 0 is a no-op action.
                        case 0:
                            break;
                        case 1: {
                            // The leanback launch intent is preferred and the normal launcher
                            // intent is the fallback. NEW_TASK is added because the context is
                            // only a ContextWrapper; when neither intent exists, the label is
                            // shown in a toast.
                            PackageManager pm = context.getPackageManager();
                            Intent intent = pm.getLeanbackLaunchIntentForPackage(targetPackage);
                            if (intent == null) {
                                intent = pm.getLaunchIntentForPackage(targetPackage);
                            }
                            if (intent != null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                android.widget.Toast.makeText(context, "App not found: " + label, android.widget.Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case 2: {
            
                            // A null HomeOverride.instance leaves each key with only its fallback,
                            // or with a toast asking for the accessibility service.
                            HomeOverride service = HomeOverride.instance;
            
                            // key names the global action; a key matching none of these cases does
                            // nothing.
                            switch (targetPackage) {
                                case "HOME":
                                    // performGlobalAction returns false when the service cannot
                                    // perform the action, so a missing service or a refusal both
                                    // start a HOME intent instead.
                                    if (service == null || !service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME)) {
                                        android.content.Intent launcherIntent = new android.content.Intent(android.content.Intent.ACTION_MAIN);
                                        launcherIntent.addCategory(android.content.Intent.CATEGORY_HOME);
                                        launcherIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(launcherIntent);
                                    }
                                    break;
                                case "BACK":
                                    // Back falls back to MainActivity.instance.onBackPressed and
                                    // does nothing when no activity instance is set.
                                    if (service == null || !service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK)) {
                                        MainActivity activity = MainActivity.instance;
                                        if (activity != null) {
                                            activity.onBackPressed();
                                        }
                                    }
                                    break;
                                case "POWER_DIALOG":
                                    if (service != null) {
                                        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                                    } else {
                                        android.widget.Toast.makeText(context, "Enable Accessibility service for " + label, android.widget.Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "SCREENSHOT":
                                    if (service != null) {
                                        // taken is set only after takeScreenshot returns without
                                        // throwing; on API 30 and above that path is tried first.
                                        boolean taken = false;
                                        if (Build.VERSION.SDK_INT >= 30) {
                                            try {
                                                ScreenshotHelper.takeScreenshot(service, context.getMainExecutor(), new ScreenshotCallback(context, service));
                                                taken = true;
                                            } catch (Exception e) {
                                                Log.e("ButtonMapperManager", "takeScreenshot API failed", e);
                                            }
                                        }
                                        // Fall back to the global action when the screenshot API is missing or failed
                                        if (!taken && Build.VERSION.SDK_INT >= 28) {
                                            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT);
                                        }
                                    } else {
                                        android.widget.Toast.makeText(context, "Enable Accessibility service for " + label, android.widget.Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "LOCK_SCREEN":
                                    // Below API 28 the lock-screen key does nothing at all, not
                                    // even the toast.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                                        if (service != null) {
                                            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
                                        } else {
                                            android.widget.Toast.makeText(context, "Enable Accessibility service for " + label, android.widget.Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    break;
                            }
                            break;
                        }
                        case 3: {
                            // A missing audio service returns at once; the return skips the break
                            // but leaves the task silently, without logging.
                            Object systemService = context.getSystemService(Context.AUDIO_SERVICE);
                            AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
                            if (audioManager == null) {
                                return;
                            }
                            // key is read as a key code, and a non-number falls back to 85.
                            // Example: "24" raises music volume and "164" toggles mute, both
                            // showing the system volume UI; "abc" sends a press of code 85.
                            Integer keyCodeNum = kotlin.text.StringsKt.toIntOrNull(targetPackage);
                            int keyCode = keyCodeNum != null ? keyCodeNum : 85;
                            switch (keyCode) {
                                case 24:
                                    audioManager.adjustStreamVolume(
                                            android.media.AudioManager.STREAM_MUSIC,
                                            android.media.AudioManager.ADJUST_RAISE,
                                            android.media.AudioManager.FLAG_SHOW_UI);
                                    break;
                                case 25:
                                    audioManager.adjustStreamVolume(
                                            android.media.AudioManager.STREAM_MUSIC,
                                            android.media.AudioManager.ADJUST_LOWER,
                                            android.media.AudioManager.FLAG_SHOW_UI);
                                    break;
                                case 164:
                                    audioManager.adjustStreamVolume(
                                            android.media.AudioManager.STREAM_MUSIC,
                                            android.media.AudioManager.ADJUST_TOGGLE_MUTE,
                                            android.media.AudioManager.FLAG_SHOW_UI);
                                    break;
                                default: {
                                    // Any other code is sent as a down event and then an up event,
                                    // so receivers see a complete key press.
                                    android.view.KeyEvent down = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode);
                                    android.view.KeyEvent up = new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode);
                                    audioManager.dispatchMediaKeyEvent(down);
                                    audioManager.dispatchMediaKeyEvent(up);
                                }
                            }
                            break;
                        }
                        case 4: {
                            // With a live MainActivity the dock action runs directly. Otherwise
                            // MainActivity is started with the key in the streamer_action extra,
                            // and SINGLE_TOP makes an instance already on top take the intent
                            // instead of a new one being created.
                            MainActivity mainAct = MainActivity.instance;
                            if (mainAct != null) {
                                mainAct.handleDockAction(targetPackage);
                            } else {
                                Intent launchIntent = new Intent(context, MainActivity.class);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                launchIntent.putExtra("streamer_action", targetPackage);
                                context.startActivity(launchIntent);
                            }
                            break;
                        }
                        default:
                            throw new UnknownActionException();
                    }
                } catch (Exception e) {
                    android.util.Log.e("ButtonMapperManager", "Failed executing action " + action.label, e);
                }
                break;
            }
            case 3: {
                ContextWrapper context = (ContextWrapper) this.target;
                Bitmap bitmap = (Bitmap) this.payload;
                try {
                    // The file name uses local time to the second in the pattern yyyyMMdd_HHmmss,
                    // so two shots in the same second share a name.
                    String timestamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(new java.util.Date());
                    String fileName = "Screenshot_" + timestamp + ".png";
                    android.content.ContentResolver resolver = context.getContentResolver();
                    android.content.ContentValues contentValues = new android.content.ContentValues();
                    contentValues.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValues.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    // On API 29 and above the entry goes under Pictures/Screenshots and is marked
                    // pending; IS_PENDING is cleared after the write, so other apps do not see a
                    // partly written image.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        contentValues.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES + "/Screenshots");
                        contentValues.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 1);
                    }
                    android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // A null insert skips both the write and the completion post; the failure is
                    // not logged.
                    if (uri != null) {
                        java.io.OutputStream out = resolver.openOutputStream(uri);
                        if (out != null) {
                            try {
                                // PNG ignores the quality value. If compress throws, closeFinally
                                // closes the stream with the error attached, and the outer catch
                                // logs it.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (Throwable t) {
                                RuntimeChecks.closeFinally(out, t);
                                throw t;
                            }
                            out.close();
                        }
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            contentValues.clear();
                            contentValues.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 0);
                            resolver.update(uri, contentValues, null, null);
                        }
                        // Posts MultiTaskRunnable kind 1 only after the file is written and, on
                        // API 29 and above, published.
                        ButtonMapperManager.mainHandler.post(new com.quavadex.launcher.MultiTaskRunnable(1, context));
                    }
                } catch (Exception e) {
                    android.util.Log.e("ButtonMapperManager", "Failed saving screenshot to disk", e);
                }
                break;
            }
            case 4: {
                com.quavadex.launcher.CalendarManager this2 = (com.quavadex.launcher.CalendarManager) this.target;
                com.quavadex.launcher.CalendarEpisode episode = (com.quavadex.launcher.CalendarEpisode) this.payload;
                // Resolves a show id in up to three steps, each run only when the one before it
                // left tmdbId null: IMDb id lookup, then title search. A positive id then leads to
                // a details fetch that fills premiereMeta. All of these are blocking requests
                // through fetchJson.
                Integer tmdbId = episode.showId;
                String title = episode.title;
                String imdbId = episode.lookupKey;
                // Takes the first tv_results entry. An id of 0, an empty array or a parse error
                // leaves tmdbId null so the title search is tried.
                if (tmdbId == null && imdbId != null && !StringUtils.isBlank(imdbId)) {
                    String url = "https://api.themoviedb.org/3/find/" + imdbId + "?api_key=YOUR_TMDB_API_KEY&external_source=imdb_id";
                    String resp = com.quavadex.launcher.CalendarManager.fetchJson(url, null, null);
                    if (resp != null && !StringUtils.isBlank(resp)) {
                        try {
                            org.json.JSONObject root = new org.json.JSONObject(resp);
                            org.json.JSONArray tvResults = root.optJSONArray("tv_results");
                            if (tvResults != null && tvResults.length() > 0) {
                                int id = tvResults.getJSONObject(0).optInt("id", 0);
                                if (id > 0) tmdbId = id;
                            }
                        } catch (Exception e) {}
                    }
                }
                // The title is URL-encoded as UTF-8, and the first search result wins; an encoding
                // or parse error is swallowed the same way.
                if (tmdbId == null && !StringUtils.isBlank(title)) {
                    try {
                        String url = "https://api.themoviedb.org/3/search/tv?api_key=YOUR_TMDB_API_KEY&query=" + java.net.URLEncoder.encode(title, "UTF-8");
                        String resp = com.quavadex.launcher.CalendarManager.fetchJson(url, null, null);
                        if (resp != null && !StringUtils.isBlank(resp)) {
                            org.json.JSONObject root = new org.json.JSONObject(resp);
                            org.json.JSONArray results = root.optJSONArray("results");
                            if (results != null && results.length() > 0) {
                                int id = results.getJSONObject(0).optInt("id", 0);
                                if (id > 0) tmdbId = id;
                            }
                        }
                    } catch (Exception e) {}
                }
                // Without a positive id, or when the details request returns nothing, an empty
                // meta is stored under cacheKey(episode) so the episode still gets an entry.
                if (tmdbId != null && tmdbId.intValue() > 0) {
                    String url = "https://api.themoviedb.org/3/tv/" + tmdbId + "?api_key=YOUR_TMDB_API_KEY";
                    String resp = com.quavadex.launcher.CalendarManager.fetchJson(url, null, null);
                    if (resp != null && !StringUtils.isBlank(resp)) {
                        try {
                            org.json.JSONObject tvData = new org.json.JSONObject(resp);
                            java.util.List<String> airingCountries = new java.util.ArrayList<>();
                            // Country codes come from origin_country, upper-cased, and
                            // production_countries is read only when that list ends up empty.
                            org.json.JSONArray originCountries = tvData.optJSONArray("origin_country");
                            if (originCountries != null) {
                                for (int i = 0; i < originCountries.length(); i++) {
                                    String code = originCountries.optString(i);
                                    if (code != null && !StringUtils.isBlank(code)) {
                                        airingCountries.add(code.toUpperCase(java.util.Locale.US));
                                    }
                                }
                            }
                            if (airingCountries.isEmpty()) {
                                org.json.JSONArray productionCountries = tvData.optJSONArray("production_countries");
                                if (productionCountries != null) {
                                    for (int i = 0; i < productionCountries.length(); i++) {
                                        org.json.JSONObject item = productionCountries.optJSONObject(i);
                                        if (item != null) {
                                            String code = item.optString("iso_3166_1", "");
                                            if (!StringUtils.isBlank(code)) {
                                                airingCountries.add(code.toUpperCase(java.util.Locale.US));
                                            }
                                        }
                                    }
                                }
                            }
                            java.util.Map<Integer, String> seasonAirDates = new java.util.HashMap<>();
                            org.json.JSONArray seasons = tvData.optJSONArray("seasons");
                            if (seasons != null) {
                                for (int i = 0; i < seasons.length(); i++) {
                                    org.json.JSONObject s = seasons.optJSONObject(i);
                                    if (s != null) {
                                        // Seasons without a number or air date are skipped, and a
                                        // repeated season number keeps the later date. Example:
                                        // season 2 listed twice, first with "2020-01-01" and then
                                        // with "2020-02-01", keeps "2020-02-01".
                                        int num = s.optInt("season_number", -1);
                                        String date = s.optString("air_date", "");
                                        if (StringUtils.isBlank(date)) date = null;
                                        if (num >= 0 && date != null) {
                                            seasonAirDates.put(num, date);
                                        }
                                    }
                                }
                            }
                            String showStatus = tvData.optString("status", "");
                            if (StringUtils.isBlank(showStatus)) showStatus = null;
                            String firstAirDate = tvData.optString("first_air_date", "");
                            if (StringUtils.isBlank(firstAirDate)) firstAirDate = null;
            
                            com.quavadex.launcher.PremiereMeta meta = new com.quavadex.launcher.PremiereMeta(airingCountries, seasonAirDates, showStatus, firstAirDate);
                            // The same meta object is stored under up to three keys (tmdb_ with
                            // the id, imdb_ with the IMDb id, and title_ with the normalized
                            // title), so a lookup by any known identifier finds it.
                            this2.premiereMeta.put("tmdb_" + tmdbId, meta);
                            if (imdbId != null && !StringUtils.isBlank(imdbId)) {
                                this2.premiereMeta.put("imdb_" + imdbId, meta);
                            }
                            if (!StringUtils.isBlank(title)) {
                                this2.premiereMeta.put("title_" + com.quavadex.launcher.CalendarManager.normalizeTitle(title), meta);
                            }
                        } catch (Exception e) {
                            android.util.Log.w("CalendarManager", "Error parsing TMDB show meta for " + tmdbId, e);
                        }
                    } else {
                        com.quavadex.launcher.PremiereMeta meta = new com.quavadex.launcher.PremiereMeta(java.util.Collections.emptyList(), java.util.Collections.emptyMap(), null, null);
                        this2.premiereMeta.put(com.quavadex.launcher.CalendarManager.cacheKey(episode), meta);
                    }
                } else {
                    com.quavadex.launcher.PremiereMeta meta = new com.quavadex.launcher.PremiereMeta(java.util.Collections.emptyList(), java.util.Collections.emptyMap(), null, null);
                    this2.premiereMeta.put(com.quavadex.launcher.CalendarManager.cacheKey(episode), meta);
                }
                break;
            }
            case 5: {
                UnaryFunction recreateIfPending = (UnaryFunction) this.target;
                ArrayList arrayList = (ArrayList) this.payload;
                // Passes the list straight to the function; the function's result is not used.
                recreateIfPending.invoke(arrayList);
                break;
            }
            case 6: {
                Splitter backgroundWorker = (Splitter) this.target;
                SettingsSnapshot queryState = (SettingsSnapshot) this.payload;
                // Hands the snapshot on as an EventDispatchTask of kind 2 to the dispatcher's
                // handler; a null handler drops it.
                AudioEventDispatcher dispatcher = ((CalendarProvider) backgroundWorker.owner).audioEventDispatcher;
                Handler handler = dispatcher.handler;
                if (handler != null) {
                    handler.post(new EventDispatchTask(dispatcher, queryState, 2));
                }
                break;
            }
            case 7: {
                VideoSurfaceHost window = (VideoSurfaceHost) this.target;
                Update result = (Update) this.payload;
                boolean positionChanged = true;
                // pendingSeeks is reduced by the acknowledgements in this update. The rest is
                // applied only when it reaches 0, so updates arriving while other operations are
                // outstanding only adjust counts and any recorded discontinuity.
                int pendingSeeks = window.pendingSeeks -= result.operationAcks;
                // The discontinuity reason is kept across updates until an applied update reports
                // it and clears hasPendingPosition.
                if (result.positionDiscontinuity) {
                    window.pendingPosition = result.discontinuityReason;
                    window.hasPendingPosition = true;
                }
                if (pendingSeeks == 0) {
                    PlaybackUpdate update = (PlaybackUpdate) result.playbackInfo;
                    Timeline timeline = update.timeline;
                    // Changing from a non-empty to an empty timeline resets the window index to -1
                    // and the position to 0.
                    if (!window.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        window.currentWindowIndex = -1;
                        window.currentPositionMs = 0L;
                    }
                    // Each playlist entry gets the child timeline at the same index; checkState
                    // requires the two counts to be equal.
                    if (!timeline.isEmpty()) {
                        List asList = Arrays.asList(((PlaylistTimeline) timeline).timelines);
                        Assertions.checkState(asList.size() == window.playlist.size());
                        for (int i = 0; i < asList.size(); i++) {
                            ((TrackGroupHolder) window.playlist.get(i)).timeline = (Timeline) asList.get(i);
                        }
                    }
                    // Starts as the unset sentinel and stays that way unless a position change is
                    // reported.
                    long durationMs = -9223372036854775807L;
                    if (window.hasPendingPosition) {
                        // The same period and the same requested position mean no real jump, so
                        // positionChanged becomes false.
                        if (update.periodId.equals(window.playbackInfo.periodId) && update.requestedPositionUs == window.playbackInfo.positionUs) {
                            positionChanged = false;
                        }
                        if (positionChanged) {
                            // For a content period in a non-empty timeline, the period's
                            // positionUs is added to the requested position. Example: requested
                            // 2,000,000 plus 500,000 gives 2,500,000. Ads and empty timelines use
                            // the requested position unchanged.
                            if (!timeline.isEmpty() && !update.periodId.isAd()) {
                                androidx.media3.exoplayer.source.MediaSource.MediaPeriodId periodId = update.periodId;
                                long requestedPositionUs = update.requestedPositionUs;
                                Object periodUid = periodId.periodUid;
                                PlaybackState period = window.window;
                                timeline.getPeriodByUid(periodUid, period);
                                durationMs = requestedPositionUs + period.positionUs;
                            } else {
                                durationMs = update.requestedPositionUs;
                            }
                        }
                    } else {
                        positionChanged = false;
                    }
                    // The flag is cleared before notifyUpdate, so the next applied update reports
                    // a position only if it brings its own discontinuity.
                    window.hasPendingPosition = false;
                    window.notifyUpdate(update, 1, positionChanged, window.pendingPosition, durationMs, -1, false);
                }
                break;
            }
            case 8: {
                SlideItem this2 = (SlideItem) this.target;
                GalleryDreamSurfaceCallback holder = (GalleryDreamSurfaceCallback) this.payload;
                android.graphics.Bitmap bitmap = null;
                try {
                    // Load errors are swallowed, and a null bitmap ends the task without touching
                    // the holder.
                    bitmap = this2.load();
                } catch (Exception e) {
                }
                if (bitmap != null) {
                    // Under holder.lock: if the holder has stopped, the new bitmap is recycled at
                    // once. Otherwise the bitmap of the old previous slot is recycled, current
                    // moves to previous and the new bitmap becomes current, so at most two slot
                    // bitmaps stay alive.
                    synchronized (holder.lock) {
                        if (!holder.running) {
                            bitmap.recycle();
                        } else {
                            PhotoSlot oldPending = holder.previous;
                            if (oldPending != null) {
                                oldPending.bitmap.recycle();
                            }
                            // The first image (no current slot) gets a ttl of 600 and later ones
                            // 2500; the next switch is set 120,000 ms (two minutes) from now.
                            long ttl = (holder.current == null) ? 600L : 2500L;
            
                            holder.previous = holder.current;
                            holder.current = new PhotoSlot(bitmap, this2, java.lang.System.currentTimeMillis(), ttl);
                            holder.nextSwitchAt = java.lang.System.currentTimeMillis() + 120000L;
                        }
                    }
                }
                break;
            }
            case 9:
                ((ListUpdatePoster) this.target).onAppsUpdated((List) this.payload);
                break;
            case 10: {
                List<ListUpdatePoster> listeners = (List) this.target;
                ArrayList result = (ArrayList) this.payload;
                // Listeners are called in list order on this thread; one that throws is logged and
                // the rest still run.
                for (ListUpdatePoster listener : listeners) {
                    try {
                        listener.onAppsUpdated(result);
                    } catch (Exception e) {
                        android.util.Log.e("InstalledAppsRepo", "Error in listener", e);
                    }
                }
                break;
            }
            case 11: {
                String ip = (String) this.target;
                DeviceServer this2 = (DeviceServer) this.payload;
                // Probes the peer's info endpoint on port 53317 over HTTPS. On success the body,
                // or "" when there is none, is registered with the scheme and an announce is sent
                // back over the same scheme. execute blocks this thread.
                LazyProvider sessionHolderProvider = this2.httpClient;
                try {
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url("https://" + ip + ":53317/api/localsend/v2/info");
                    builder.method("GET", null);
                    okhttp3.Request request = builder.build();
                    okhttp3.OkHttpClient httpClient = (okhttp3.OkHttpClient) sessionHolderProvider.get();
                    // A non-success reply is closed without registering. Only an exception, not an
                    // error status, triggers the HTTP retry.
                    okhttp3.Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        okhttp3.ResponseBody body = response.body();
                        DeviceServer.registerDevice(this2, ip, body != null ? body.string() : "", "https", 4);
                        this2.sendAnnounce(53317, ip, "https");
                    }
                    response.close();
                } catch (Exception e) {
                    // Fall back to plain HTTP when the HTTPS request fails
                    try {
                        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                        builder.url("http://" + ip + ":53317/api/localsend/v2/info");
                        builder.method("GET", null);
                        okhttp3.Request request = builder.build();
                        okhttp3.OkHttpClient httpClient = (okhttp3.OkHttpClient) sessionHolderProvider.get();
                        okhttp3.Response response = httpClient.newCall(request).execute();
                        if (response.isSuccessful()) {
                            okhttp3.ResponseBody body = response.body();
                            DeviceServer.registerDevice(this2, ip, body != null ? body.string() : "", "http", 4);
                            this2.sendAnnounce(53317, ip, "http");
                        }
                        response.close();
                    } catch (Exception ignored) {}
                }
                break;
            }
            case 12: {
                View target = (View) this.target;
                MainActivity this2 = (MainActivity) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                try {
                    if (target != null) {
                        // Scrolls so the target sits 18 dp below the top, clamped at 0. Example:
                        // an offset of 100 px with dp(18) = 36 px scrolls to 64. A null target
                        // skips the scroll but not the fade.
                        int desiredTop = Math.max(0, this2.getOffsetFromTop(target) - this2.dp(18));
                        this2.getScrollView().scrollTo(0, desiredTop);
                    }
                } catch (Exception ignored) {}
        
                // When calendarOpen is set, the views are shown at full alpha at once and the flag
                // is cleared; otherwise they fade in over 160 ms.
                if (!this2.calendarOpen) {
                    this2.getScrollView().animate().alpha(1.0f).setDuration(160).setInterpolator(MainActivity.decelerateInterpolator).start();
                    this2.getFooterView().animate().alpha(1.0f).setDuration(160).setInterpolator(MainActivity.decelerateInterpolator).start();
                } else {
                    this2.getScrollView().setAlpha(1.0f);
                    this2.getFooterView().setAlpha(1.0f);
                    this2.calendarOpen = false;
                }
                break;
            }
            case 13: {
                MainActivity this2 = (MainActivity) this.target;
                AppReleaseInfo info = (AppReleaseInfo) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                this2.applyUpdateInfo(info);
                break;
            }
            case 14: {
                View view = (View) this.target;
                DefaultLauncherHelper helper = (DefaultLauncherHelper) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                // onFocused runs only if the view still has focus when this task runs, so focus
                // that moved on in the meantime is ignored.
                if (view.isFocused()) {
                    helper.onFocused();
                }
                break;
            }
            case 15: {
                MainActivity this2 = (MainActivity) this.target;
                FutureHolder res = (FutureHolder) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                // A finishing or destroyed activity, or one not ready for a trailer, drops the
                // result without changing any view.
                if (!this2.isFinishing() && !this2.isDestroyed() && this2.isReadyForTrailer()) {
                    Object found = res.value;
                    // A non-null value is a TrailerPlaybackSource; null shows the error panel with
                    // a fixed message.
                    if (found != null) {
                        String qualityLabel = ((TrailerPlaybackSource) found).qualityLabel;
                        if (qualityLabel != null) {
                            TextView badge = this2.trailerQualityBadge;
                            if (badge == null) {
                                ObjectUtils.throwUninitialized("trailerQualityBadge");
                                throw null;
                            }
                            badge.setText(qualityLabel);
                        }

                        ConnectorBuilder trailerPlayerManager = this2.trailerPlayerManager;
                        if (trailerPlayerManager == null) {
                            ObjectUtils.throwUninitialized("trailerPlayerManager");
                            throw null;
                        }
                        TrailerPlaybackSource streams = (TrailerPlaybackSource) res.value;
                        String audioUrl = streams.audioUrl;
                        String videoUrl = streams.videoUrl;
                        ExoPlayer player = trailerPlayerManager.getPlayer();
                        PlayerView playerView = (PlayerView) trailerPlayerManager.playerView;
                        // Attaches the manager's player to its view only when the view holds a
                        // different player or none.
                        if ((playerView != null ? playerView.getPlayer() : null) != player) {
                            PlayerView currentView = (PlayerView) trailerPlayerManager.playerView;
                            if (currentView != null) {
                                currentView.setPlayer(player);
                            }
                        }
                        // Stopping and clearing first removes any previous trailer before the new
                        // source is set.
                        player.stop();
                        player.clearMediaItems();
                        try {
                            new DefaultExtractorsFactory();
                            HashMap headers = new HashMap<>();
                            HashMap params = new HashMap<>();
                            headers.clear();
                            params.clear();
                            androidx.media3.common.MediaItem.fromUri(videoUrl);
                            // A null or blank audio URL plays the video URL alone as one media
                            // item.
                            if (audioUrl != null && !StringUtils.isBlank(audioUrl)) {
                                // Separate video and audio streams are merged into one source
                                ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory(), new DefaultExtractorsFactory());
                                ProgressiveMediaSource videoSource = factory.createMediaSource(androidx.media3.common.MediaItem.fromUri(videoUrl));
                                ProgressiveMediaSource audioSource = factory.createMediaSource(androidx.media3.common.MediaItem.fromUri(audioUrl));
                                MergingMediaSource merged = new MergingMediaSource(videoSource, audioSource);
                                List sources = Collections.singletonList(merged);
                                player.setMediaSources(sources);
                            } else {
                                player.setMediaItem(androidx.media3.common.MediaItem.fromUri(videoUrl));
                            }
                            player.prepare();
                            player.setPlayWhenReady(true);
                        } catch (Exception e) {
                            Log.e("TrailerPlayerManager", "Error playing trailer: ", e);
                            Object errorListener = trailerPlayerManager.errorListener;
                            if (errorListener instanceof UnaryFunction) {
                                ((UnaryFunction) errorListener).invoke(e);
                            }
                        }
                    } else {
                        View loading = this2.trailerLoading;
                        if (loading == null) {
                            ObjectUtils.throwUninitialized("trailerLoading");
                            throw null;
                        }
                        loading.setVisibility(View.GONE);
                        View errorContainer = this2.trailerErrorContainer;
                        if (errorContainer == null) {
                            ObjectUtils.throwUninitialized("trailerErrorContainer");
                            throw null;
                        }
                        errorContainer.setVisibility(View.VISIBLE);
                        TextView errorMessage = this2.trailerErrorMessage;
                        if (errorMessage == null) {
                            ObjectUtils.throwUninitialized("trailerErrorMessage");
                            throw null;
                        }
                        errorMessage.setText("Could not resolve trailer streams");
                    }
                }
                break;
            }
            case 16: {
                MainActivity this2 = (MainActivity) this.target;
                List installedApps = (List) this.payload;
                // Detect uninstalls and drop their cached icons and labels
                Iterable previousApps = this2.appList;
                ArrayList oldPkgList = new ArrayList<>(ListUtils.sizeOrDefault(previousApps, 10));
                for (AppEntry2 a : (Iterable<AppEntry2>) previousApps) {
                    oldPkgList.add(a.packageName);
                }
                Set oldPkgs = CollectionUtils.toSet(oldPkgList);
                ArrayList newPkgList = new ArrayList<>(ListUtils.sizeOrDefault(installedApps, 10));
                Iterator iterator = installedApps.iterator();
                while (iterator.hasNext()) {
                    newPkgList.add(((AppEntry2) iterator.next()).packageName);
                }
                Set newPkgs = CollectionUtils.toSet(newPkgList);
                Set removedPkgs = kotlin.collections.SetsKt.minus(oldPkgs, newPkgs);
                // For each removed package, the cached bitmap and name are dropped, and focus or
                // highlight whose view tag equals the package is cleared.
                for (String pkg : (Set<String>) removedPkgs) {
                    MainActivity.bitmapCache.remove(pkg);
                    MainActivity.nameCache.remove(pkg);
                    if (this2.focusedView != null && pkg.equals(this2.focusedView.getTag())) {
                        this2.focusedView = null;
                    }
            
                    if (this2.anchorView != null && pkg.equals(this2.anchorView.getTag())) {
                        this2.setHighlightedView(null);
                    }
                }
                if (!removedPkgs.isEmpty()) {
                    this2.loadHiddenWatchSet();
                }
                // The order preferences are pruned against the new package set before the new
                // installs are merged in.
                this2.pruneOrderPrefs(newPkgs);
                // New installs are moved to the front of the saved order
                Set addedPkgs = kotlin.collections.SetsKt.minus(newPkgs, oldPkgs);
                // Skipped when the old list was empty, since every package would then count as
                // added. Example: order "a,b,c" and added {d, b} gives d and b in set order
                // followed by a,c.
                if (!oldPkgs.isEmpty() && !addedPkgs.isEmpty()) {
                    String orderPref = this2.getPreferences().getString("order", "");
                    Iterable order = StringUtils.split(orderPref == null ? "" : orderPref, new char[]{','});
                    ArrayList filtered = new ArrayList<>();
                    for (Object pkg : order) {
                        String entry = (String) pkg;
                        if (!StringUtils.isBlank(entry) && !addedPkgs.contains(entry)) {
                            filtered.add(pkg);
                        }
                    }
                    ArrayList merged = CollectionUtils.plus(CollectionUtils.toList(addedPkgs), filtered);
                    String joined = CollectionUtils.joinToString(merged, ",", null, 62);
                    this2.getPreferences().edit().putString("order", joined).apply();
                }
        
                // Saves the package set and the new list, then renders the row; the all-apps grid
                // is refilled only while it is visible.
                this2.getPreferences().edit().putStringSet("known_installed_pkgs", newPkgs).apply();
                this2.appList = installedApps;
                MainActivity.pendingItems = installedApps;
                this2.renderAppRow();
                if (this2.allApps != null && this2.allApps.getVisibility() == View.VISIBLE) {
                    MainActivity.populateAllApps(this2);
                }
                break;
            }
            case 17: {
                MainActivity this2 = (MainActivity) this.target;
                Exception e = (Exception) this.payload;
                View loading = this2.trailerLoading;
                if (loading == null) {
                    ObjectUtils.throwUninitialized("trailerLoading");
                    throw null;
                }
                loading.setVisibility(View.GONE);
                View errorContainer = this2.trailerErrorContainer;
                if (errorContainer == null) {
                    ObjectUtils.throwUninitialized("trailerErrorContainer");
                    throw null;
                }
                errorContainer.setVisibility(View.VISIBLE);
                TextView errorMessage = this2.trailerErrorMessage;
                if (errorMessage == null) {
                    ObjectUtils.throwUninitialized("trailerErrorMessage");
                    throw null;
                }
                // A null exception message shows "Failed to play trailer" after the prefix.
                String message = e.getMessage();
                errorMessage.setText("Playback error: ".concat(message == null ? "Failed to play trailer" : message));
                break;
            }
            case 18: {
                com.quavadex.launcher.CatalogSource src = (com.quavadex.launcher.CatalogSource) this.target;
                MainActivity this2 = (MainActivity) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                String name;
                resolveName: {
                    try {
                        // Fetches the list page with 6-second connect and read timeouts and takes
                        // the name from its title after cutting the site suffixes.
                        HttpURLConnection connection = (HttpURLConnection) new URL(src.pageUrl).openConnection();
                        connection.setConnectTimeout(6000);
                        connection.setReadTimeout(6000);
                        connection.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                        if (connection.getResponseCode() == 200) {
                            InputStream inputStream = connection.getInputStream();
                            Charset charset = java.nio.charset.StandardCharsets.UTF_8;
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
                            String html;
                            try {
                                html = kotlin.io.TextStreamsKt.readText(reader);
                            } catch (Throwable t) {
                                RuntimeChecks.closeFinally(reader, t);
                                throw t;
                            }
                            reader.close();
                            // The page title names the list
                            Pattern pattern = Pattern.compile("<title>([^<]+)</title>", 66);
                            Matcher matcher = pattern.matcher(html);
                            RegexMatch match = RegexMatch.find(matcher, 0, html);
                            if (match != null) {
                                name = StringUtils.trim(StringUtils.substringBefore(StringUtils.substringBefore(StringUtils.substringBefore(StringUtils.trim((String) match.getGroupValues().get(1)).toString(),
                                        " - mdblist.com"), ", a list by"), " / >")).toString();
                                if (name.length() > 0 && !StringUtils.contains(name, "Page Not Found", true)) {
                                    // Leaving the labeled block keeps the page name. Every other
                                    // path, whether a non-200 code, no title, a blank name, a name
                                    // containing Page Not Found or any exception, reaches the slug
                                    // fallback.
                                    break resolveName;
                                }
                            }
                        }
                    } catch (Exception e) {}
                    // Slug fallback: dashes and underscores become spaces, and the words are
                    // rejoined with single spaces, each passed through TypeNodeFilter(17).
                    name = CollectionUtils.joinToString(StringUtils.split(src.slug.replace('-', ' ').replace('_', ' '), new char[]{' '}), " ", new TypeNodeFilter(17), 30);
                }
                CatalogRepository repo = this2.getPaintingsRepository();
                String url = src.url;
                com.quavadex.launcher.CatalogConfig newCat = null;
                // Synchronizing on the repository makes the read, duplicate check, insert and save
                // one step for anything else locked on it; parseListUrl returning null adds
                // nothing.
                synchronized (repo) {
                    com.quavadex.launcher.CatalogSource parsed = RatingsFetcher.parseListUrl(url);
                    if (parsed != null) {
                        ArrayList catalogs = new ArrayList<>(repo.getCatalogs());
                        boolean exists = false;
                        for (int i = 0; i < catalogs.size(); i++) {
                            if (ObjectUtils.areEqual(((com.quavadex.launcher.CatalogConfig) catalogs.get(i)).sourceUrl, parsed.url)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            // The id is built from the absolute value of the parsed URL's hash
                            // code.
                            String id = "mdblist_custom_" + Math.abs(parsed.url.hashCode());
                            // Insert after the last custom catalog, or at the end
                            int lastCustom = -1;
                            ListIterator iterator = catalogs.listIterator(catalogs.size());
                            while (iterator.hasPrevious()) {
                                if (((com.quavadex.launcher.CatalogConfig) iterator.previous()).id.startsWith("mdblist_custom_")) {
                                    // After previous(), nextIndex() is the index of the element
                                    // just returned. Example: custom catalogs at indexes 3 and 5
                                    // of 8 give lastCustom 5 and insert position 6.
                                    lastCustom = iterator.nextIndex();
                                    break;
                                }
                            }
                            int position = lastCustom >= 0 ? lastCustom + 1 : catalogs.size();
                            String displayName = StringUtils.isBlank(name) ? parsed.slug : name;
                            newCat = new com.quavadex.launcher.CatalogConfig(id, displayName, 2, MediaType.MIXED, true, position, parsed.url, 896);
                            catalogs.add(position, newCat);
                            repo.saveCatalogConfig(catalogs);
                        }
                    }
                }
                // The fetch runs outside the lock and only for a newly added catalog; the resolved
                // name is posted to the activity either way.
                if (newCat != null) {
                    CatalogRepository.fetchCatalog(this2.getPaintingsRepository(), newCat, null, 6);
                }
                this2.mainHandler.post(new MainActivityTask(this2, name, 7));
                break;
            }
            case 19: {
                MainActivity this2 = (MainActivity) this.target;
                com.quavadex.launcher.TasteProfileRepository settingsInterface = (com.quavadex.launcher.TasteProfileRepository) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                // Builds the profile and then generates the movie and show catalogs on this
                // thread, both with the same ProfileCallback; UiUpdateTask kind 4 is posted only
                // after both have returned.
                ProfileCallback ctx = new ProfileCallback(this2, java.util.Objects.requireNonNull(this2.getPreferences()));
                com.quavadex.launcher.TasteProfileRepository.buildProfileWithDefaults(settingsInterface, ctx, null, 4);
                ConcurrentHashMap cache = com.quavadex.launcher.ForYouCatalog.cache;
                com.quavadex.launcher.ForYouCatalog.generateCatalog(this2, this2.getPreferences(), this2.getPaintingsRepository(), "simkl_for_you_movies", ctx);
                com.quavadex.launcher.ForYouCatalog.generateCatalog(this2, this2.getPreferences(), this2.getPaintingsRepository(), "simkl_for_you_shows", ctx);
                this2.mainHandler.post(new UiUpdateTask(this2, 4));
                break;
            }
            case 20: {
                MainActivity this2 = (MainActivity) this.target;
                android.widget.EditText et = (android.widget.EditText) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                InputMethodManager imm = (InputMethodManager) this2.getSystemService(InputMethodManager.class);
                if (imm != null) {
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            }
            case 21: {
                MainActivity this2 = (MainActivity) this.target;
                WatchedData syncResult = (WatchedData) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                // Movies are counted as TMDB ids plus IMDb ids, and shows as title-only entries
                // plus TMDB ids.
                Toast.makeText(this2, this2.getString(R.string.watched_synced, new Object[]{syncResult.movieTmdbIds.size() + syncResult.movieImdbIds.size(), syncResult.tvTitlesOnly.size() + syncResult.tvTmdbIds.size()}), Toast.LENGTH_SHORT).show();
                MainActivity.refreshAll(this2);
                this2.showSimklSection(1);
                break;
            }
            case 22: {
                AuthState mSettingsInterface = (AuthState) this.target;
                MainActivity this2 = (MainActivity) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                String msg;
                // AuthState must be one of the three handled types; any other throws
                // NoWhenBranchMatchedException, which is not caught here.
                if (mSettingsInterface instanceof com.quavadex.launcher.ConnectedState) {
                    msg = this2.getString(R.string.connection_valid, ((com.quavadex.launcher.ConnectedState) mSettingsInterface).username);
                } else if (mSettingsInterface instanceof com.quavadex.launcher.ErrorState) {
                    msg = this2.getString(R.string.mdblist_error, ((com.quavadex.launcher.ErrorState) mSettingsInterface).message);
                } else {
                    if (!(mSettingsInterface instanceof Empty)) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    msg = this2.getString(R.string.mdblist_not_configured);
                }
                Toast.makeText(this2, msg, Toast.LENGTH_LONG).show();
                this2.showMdblistMenu();
                break;
            }
            case 23: {
                com.quavadex.launcher.TrackInfo track = (com.quavadex.launcher.TrackInfo) this.target;
                MainActivity this2 = (MainActivity) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                com.quavadex.launcher.InnertubeResolver resolver = com.quavadex.launcher.InnertubeResolver.INSTANCE;
                String videoId = track.id;
                ArrayList trackList = new ArrayList<>();
                try {
                    // Builds the next request for the track in a web music client context, posts
                    // it with browser-like headers and parses the radio queue into trackList.
                    JSONObject requestBody = new JSONObject();
                    JSONObject requestContext = new JSONObject();
                    JSONObject clientInfo = new JSONObject();
                    clientInfo.put("clientName", "WEB_REMIX");
                    clientInfo.put("clientVersion", "1.20240918.01.00");
                    clientInfo.put("hl", "en");
                    clientInfo.put("gl", "US");
                    requestContext.put("client", clientInfo);
                    requestBody.put("context", requestContext);
                    requestBody.put("videoId", videoId);
                    requestBody.put("isAudioOnly", true);
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url("https://music.youtube.com/youtubei/v1/next");
                    builder.header("User-Agent",
                            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
                    builder.header("Origin", "https://music.youtube.com");
                    builder.header("Referer", "https://music.youtube.com/");
                    String json = requestBody.toString();
                    okhttp3.MediaType contentType = InnertubeResolver.JSON_CONTENT_TYPE;
                    Charset charset = java.nio.charset.StandardCharsets.UTF_8;
                    if (contentType != null) {
                        Charset declared = contentType.charset(null);
                        if (declared == null) {
                            // No charset declared: use UTF-8 and say so in the content type
                            String withCharset = contentType + "; charset=utf-8";
                            contentType = null;
                            contentType = okhttp3.MediaType.parse(withCharset);
                        } else {
                            charset = declared;
                        }
                    }
                    byte[] bytes = json.getBytes(charset);
                    int length = bytes.length;
                    builder.method("POST", okhttp3.RequestBody.create(bytes, contentType, 0, length));
                    okhttp3.Request request = builder.build();
                    okhttp3.OkHttpClient httpClient = InnertubeResolver.httpClient;
                    // The response is closed on both paths; if parsing throws, closeFinally closes
                    // it with the error attached before rethrowing.
                    okhttp3.Response response = httpClient.newCall(request).execute();
                    try {
                        if (response.isSuccessful()) {
                            okhttp3.ResponseBody body = response.body();
                            String text = body != null ? body.string() : null;
                            if (text == null) {
                                text = "";
                            }
                            if (!StringUtils.isBlank(text)) {
                                JSONObject root = new JSONObject(text);
                                InnertubeResolver parser = InnertubeResolver.INSTANCE;
                                InnertubeResolver.parseRadioQueue(root, trackList);
                            }
                        }
                    } catch (Throwable t) {
                        RuntimeChecks.closeFinally(response, t);
                        throw t;
                    }
                    response.close();
                } catch (Throwable e) {
                    Log.w("InnertubeResolver", "Radio queue fetch failed for " + videoId + ": " + e.getMessage());
                }

                ArrayList queueTracks = new ArrayList<>();
                for (int i = 0; i < trackList.size(); i++) {
                    Object candidate = trackList.get(i);
                    // Removes the seed track itself from the radio queue by video id.
                    if (!((com.quavadex.launcher.TrackInfo) candidate).id.equals(videoId)) {
                        queueTracks.add(candidate);
                    }
                }

                Collection finalQueue;
                // With fewer than 5 candidates, a search for the title plus " similar" that
                // excludes the seed is tried for up to 20 results; an empty search falls back to
                // the few radio tracks. Example: 3 radio tracks and an empty search give those 3.
                if (queueTracks.size() < 5) {
                    String searchQuery = track.title.concat(" similar");
                    finalQueue = InnertubeResolver.search(searchQuery, java.util.Collections.singleton(videoId), 20, true);
                    if (finalQueue.isEmpty()) {
                        finalQueue = CollectionUtils.take(queueTracks, 20);
                    }
                } else {
                    finalQueue = CollectionUtils.take(queueTracks, 20);
                }

                // An empty final queue posts nothing.
                if (!finalQueue.isEmpty()) {
                    this2.mainHandler.post(new TransferTask(this2, track, finalQueue, 19));
                }
                break;
            }
            case 24: {
                android.widget.ImageView iv = (android.widget.ImageView) this.target;
                android.graphics.Bitmap bitmap = (android.graphics.Bitmap) this.payload;
                boolean allow = MainActivity.firstDpadAccepted;
                iv.setImageBitmap(bitmap);
                break;
            }
            case 25: {
                MainActivity this2 = (MainActivity) this.target;
                android.net.NetworkCapabilities capabilities = (android.net.NetworkCapabilities) this.payload;
                MainActivity.updateWifiState(this2, capabilities);
                // A validated network resumes playback; losing the internet capability only shows
                // a warning, and only while music is playing.
                if (capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    this2.resumePlayback();
                }
                if (!capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    com.quavadex.launcher.MusicPlaybackManager mini = this2.musicPlaybackManager;
                    if (mini != null && mini.isPlaying()) {
                        android.widget.Toast.makeText(this2, "No internet. Please reconnect to resume playback.", android.widget.Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 26:
                ((androidx.core.util.Consumer) this.target).accept((androidx.media3.exoplayer.source.MediaLoadData) this.payload);
                break;
            case 27: {
                // Passes the holder's current value to the callback on this thread.
                ValueHolder holder = (ValueHolder) this.target;
                ((ValueCallback) this.payload).onValue(holder.currentValue());
                break;
            }
            // Wraps the bitmap as default artwork using the view's own resources.
            case 28:
                ((PlayerView) this.target).setDefaultArtwork(new android.graphics.drawable.BitmapDrawable(((PlayerView) this.target).getResources(), (Bitmap) this.payload));
                break;
            // Any action above 28 sends the payload to an EventReceiver.
            default:
                ((EventReceiver) this.target).handleEvent(this.payload);
        }
    }
}
