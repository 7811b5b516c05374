/*
 * Runs one of 25 small jobs, chosen by an integer kind, using three untyped argument slots that
 * each branch casts to the types it needs. Some branches do blocking work, such as network
 * fetches, disk caching, subnet probing and file uploads, and then post their results to a
 * main-thread Handler. Others are short UI steps that are meant to run on the thread that posted
 * them. Branches 6 and 10 chain into branches 11 and 12 by posting new instances of this class.
 * Callers must put each argument in the slot and with the type the chosen branch expects, or the
 * cast in run() fails with ClassCastException.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.window.SurfaceSyncGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Immutable once constructed: run() reads the four fields and never reassigns them, so one
 * instance can be posted or executed more than once.
 */
public final class TransferTask implements Runnable {

    /**
     * Kinds 0 to 24 have their own branches in run(). Any other value falls through to the default
     * branch, which installs an update package.
     */
    public final int taskKind;
    /**
     * The meaning and type of this slot and the next two depend entirely on taskKind; see the
     * casts at the top of each branch.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Note the parameter order: the three slots come first and the kind comes last.
     */
    public TransferTask(Object p, Object s, Object t, int k) {
        this.taskKind = k;
        this.primary = p;
        this.secondary = s;
        this.tertiary = t;
    }

    /**
     * Shortcut for kind 8. The tab goes into secondary and the activity into tertiary, which
     * matches the casts in branch 8.
     */
    public TransferTask(View view, MainActivity activity, CalendarTab tab) {
        this.taskKind = 8;
        this.primary = view;
        this.tertiary = activity;
        this.secondary = tab;
    }

    /**
     * Each branch returns on its own, so no branch falls through into the next.
     */
    @Override public void run() {
        switch (taskKind) {
            case 0: {
            CalendarManager manager = (CalendarManager) primary;
            CalendarTab tab = (CalendarTab) secondary;
            ListResultCallback callback = (ListResultCallback) tertiary;
            // The callback runs only for a non-empty result, so an empty calendar leaves it
            // uncalled and the caller keeps whatever it showed before.
            Collection results = manager.loadCalendar(tab, false);
            if (!results.isEmpty()) callback.invoke(results);
            return;
        }

        case 1: {
            // Refreshes cricket scores in the background. It saves the raw JSON, updates the
            // request-quota state and hands the parsed matches to the callback on the main
            // handler.
            CricketFeed r = (CricketFeed) primary;
            String apiKey = (String) secondary;
            UnaryFunction callback = (UnaryFunction) tertiary;

            try {
                // Step 1: fetch scores
                JSONObject json = r.fetchCricScore(apiKey);
                Handler handler = r.mainHandler;
                SharedPreferences prefs = r.cricketPrefs;

                // Step 2: save json
                File dir = r.dataDir;
                // Creating the directory only when it is missing keeps repeat refreshes cheap. An
                // IOException thrown here goes to the catch below like any other failure.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dir);
                }
                // The JSON is written to a temp file and then renamed, so a write that fails
                // halfway never replaces the last good matches.json. The old file is deleted first
                // because File.renameTo may refuse to overwrite an existing target on some
                // platforms.
                File tmp = new File(dir, "matches.json.tmp");
                kotlin.io.FilesKt.writeText(tmp, json.toString(), StandardCharsets.UTF_8);
                File out = new File(dir, "matches.json");
                if (out.exists()) out.delete();
                if (!tmp.renameTo(out)) throw new IOException("Cannot save matches.json");

                // Step 3: check quota
                JSONObject info = json.optJSONObject("info");
                // The server's hitsToday count is used when it is present. Otherwise the stored
                // count plus one stands in for it. For example, with no info object and a stored
                // count of 10, hits becomes 11.
                int hits = info != null
                        ? info.optInt("hitsToday", prefs.getInt("hits", 0) + 1) : prefs.getInt("hits", 0) + 1;
                // A missing limit gives 0, which turns off the limit comparison below and leaves
                // only the fixed ceiling.
                int limit = info != null ? info.optInt("hitsLimit", 0) : 0;

                boolean exhausted;
                // The quota counts as exhausted when a positive limit has been reached, or when
                // hits is at least 92 whatever the limit. For example, limit 100 and hits 100
                // gives true, limit 0 and hits 91 gives false, and limit 0 and hits 92 gives true.
                if ((1 <= limit && limit <= hits) || hits >= 92) {
                    exhausted = true;
                } else {
                    exhausted = false;
                }
                // The flag is written on every successful fetch, so it switches back to false once
                // the server reports a count under the limit again.
                prefs.edit().putBoolean("tokens_exhausted", exhausted).apply();
                if (exhausted) {
                    handler.post(new CallbackPoster(callback, 1));
                    // Returning here skips parsing and the "ok_at" write, but the finally block
                    // still posts its follow-up task.
                    return;
                }

                // Step 4: parse matches
                ArrayList matches = r.parseMatches(json, r.getCountryCode());
                // The order matters: matches are parsed first, their types are resolved, and only
                // then are innings fetched for that same list.
                r.resolveMatchTypes(apiKey, matches);
                JSONObject innings = r.fetchInnings(apiKey, matches);

                // Step 5: update score summaries and determine live status
                for (Object o : matches) CricketFeed.updateScoreSummary((CricketMatch) o, innings);
                boolean anyLive = false;
                // The loop stops at the first live match, so anyLive is true if at least one match
                // is live.
                for (Object o : matches) if (anyLive || ((CricketMatch) o).live) { anyLive = true; break; }

                // Step 6: save prefs & report
                prefs.edit()
                        .putLong("ok_at", System.currentTimeMillis())
                        .putInt("hits", hits)
                        .putBoolean("any_live", anyLive)
                        .apply();
                Log.i("StreamerCricket", matches.size() + " matches (anyLive=" + anyLive + "), " + hits + " requests today");
                // Only a fully successful refresh reaches this post. All failures go to the catch
                // block.
                handler.post(new BackgroundTask(callback, matches, 5));

            } catch (Exception e) {
                Log.w("StreamerCricket", "Refresh failed: " + e.getMessage());
                String msg = e.getMessage();
                if (msg == null) msg = "";
                String lower = msg.toLowerCase(Locale.ROOT);
                // Failures are sorted by words in the exception message. A message such as "Daily
                // hit limit reached" marks the quota as exhausted and notifies the callback. Any
                // other failure is only logged, and the flag keeps its earlier value.
                if (lower.contains("limit") || lower.contains("token") || lower.contains("hit")
                        || lower.contains("quota") || lower.contains("exhaust")) {
                    r.cricketPrefs.edit().putBoolean("tokens_exhausted", true).apply();
                    r.mainHandler.post(new CallbackPoster(callback, 2));
                }
            } finally {
                // Runs after success, after the early return for quota exhaustion, and after any
                // failure.
                r.mainHandler.post(new MultiTaskRunnable(2, r));
            }
            return;
        }

        // Checks an API key with a single score fetch and stores whether it was accepted.
        case 2: {
            CricketFeed cf = (CricketFeed) primary;
            SharedPreferences prefs = cf.cricketPrefs;
            String apiKey = (String) secondary;
            ResultHandler callback = (ResultHandler) tertiary;
            // Result codes: 0 means the fetch succeeded, 1 means the key was refused, and 2 means
            // an IOException whose message does not start with "API says", such as a network
            // error. Code 2 leaves the stored flag unchanged.
            int result = 0;
            try {
                cf.fetchCricScore(apiKey);
                prefs.edit().putBoolean("cricket_key_validated", true).apply();
            } catch (Exception e) {
                if (e instanceof IOException) {
                    // A message from the API means the key itself was refused
                    String msg = e.getMessage();
                    if (msg != null && msg.startsWith("API says")) {
                        prefs.edit().putBoolean("cricket_key_validated", false).apply();
                        result = 1;
                    } else {
                        result = 2;
                    }
                } else {
                    // An exception that is not an IOException also counts as a refused key.
                    prefs.edit().putBoolean("cricket_key_validated", false).apply();
                    result = 1;
                }
            }
            // The result is always posted, whatever the outcome, so the caller always gets an
            // answer.
            cf.mainHandler.post(new AudioFocusRunnable(result, 1, callback));
            return;
        }

        case 3: {
            sendFilesToReceiver();
            return;
        }

        case 4: {
            String subnet = (String) primary;
            String localIp = (String) secondary;
            DeviceServer ds = (DeviceServer) tertiary;
            ExecutorService pool = Executors.newFixedThreadPool(25);
            for (int i = 1; i < 255; i++) {
                String ip = subnet + "." + i;
                if (ip.equals(localIp)) continue;
                pool.execute(new BackgroundTask(ip, ds, 11));
            }
            // shutdown() lets the queued probes finish but accepts no new ones. run() returns at
            // once and does not wait for the probes.
            pool.shutdown();
            return;
        }

        case 5: {
            LinearLayout progressOverlay = (LinearLayout) primary;
            LinearLayout resultOverlay = (LinearLayout) secondary;
            TransferPanel panel = (TransferPanel) tertiary;
            // Hides both the progress overlay and the result overlay, then shows a short toast.
            progressOverlay.setVisibility(View.GONE);
            resultOverlay.setVisibility(View.GONE);
            Toast.makeText(panel.activity, "Transfer cancelled", Toast.LENGTH_SHORT).show();
            return;
        }

        case 6: {
            // Loads a poster bitmap off the main thread. On success it caches and posts the
            // bitmap; on failure it hands over to branch 11.
            MainActivity activity = (MainActivity) primary;
            Handler uiHandler = activity.mainHandler;
            Set activeJobs = activity.activeJobs;
            String url = (String) secondary;
            CatalogItem item = (CatalogItem) tertiary;
            Bitmap bitmap;
            try {
                bitmap = activity.loadPoster(url);
            } catch (Exception e) {
                bitmap = null;
            } finally {
                // The URL is removed from activeJobs in finally, whether the load succeeds or
                // fails, so a later request can start a new load for it.
                activeJobs.remove(url);
            }
            if (bitmap != null) {
                // The bitmap is stored in the map from getSettingsState(). Branch 11 looks
                // fallback bitmaps up in that same map.
                activity.getSettingsState().put(url, bitmap);
                uiHandler.post(new PosterUpdater(activity, url, bitmap, 1));
            } else {
                String fallbackUrl = item.getFallbackPosterUrl();
                // A fallback equal to the failed URL is skipped, so the same failing address is
                // not retried in a loop. In that case the views are cleared instead.
                if (fallbackUrl != null && !fallbackUrl.equals(url)) {
                    uiHandler.post(new TransferTask(activity, url, fallbackUrl, 11));
                } else {
                    uiHandler.post(new TransferTask(activity, url, null, 11));
                }
            }
            return;
        }

        case 7: {
            View view = (View) primary;
            UiActionTask action = (UiActionTask) secondary;
            TextView focusLabel = (TextView) tertiary;
            // This runs after a delay, so the action fires only if the view still has focus. The
            // label then fades to 0.9 alpha over 140 ms.
            if (view.isFocused()) {
                action.execute();
                focusLabel.animate().alpha(0.9f).setDuration(140).start();
            }
            return;
        }

        case 8: {
            View v2 = (View) primary;
            MainActivity activity = (MainActivity) tertiary;
            CalendarTab tab = (CalendarTab) secondary;
            // Both checks stop a delayed switch when focus has moved on or a different tab has
            // been chosen since this task was posted.
            if (v2.isFocused() && activity.calendarTab == tab) {
                activity.showCalendarTab(tab);
            }
            return;
        }

        case 9: {
            String streamUrl = (String) primary;
            CalendarEpisode episode = (CalendarEpisode) secondary;
            MainActivity activity = (MainActivity) tertiary;
            // Show metadata is loaded first. Ratings come from the cache when possible; otherwise
            // they are fetched only when a non-blank key is stored, so ratings can still be null
            // when posted.
            CatalogItem play = k7.loadMeta(MediaType.SHOW, streamUrl);
            List cachedRatings = RatingsFetcher.getCachedRatings(episode.toMediaItem());
            Object ratings = cachedRatings;
            if (cachedRatings == null) {
                SharedPreferences prefs = activity.getPreferences();
                String key = RatingsFetcher.getApiKey(prefs);
                if (key != null && !kotlin.text.StringsKt.isBlank(key)) {
                    ratings = RatingsFetcher.fetchRatings(episode.toMediaItem(), key);
                }
            }
            activity.mainHandler.post(new DispatchTask(activity, episode, play, ratings, 4));
            return;
        }

        case 10: {
            String query = (String) primary;
            MainActivity activity = (MainActivity) secondary;
            MixCard playlist = (MixCard) tertiary;
            MusicPlaybackManager mgr = activity.musicPlaybackManager;
            // Searches for up to 25 results, then posts branch 12 with the list so the queue is
            // changed on the main thread.
            List loaded = InnertubeResolver.INSTANCE.search(query, mgr.recentlyPlayed, 25, true);
            activity.mainHandler.post(new TransferTask(loaded, activity, playlist, 12));
            return;
        }

        // Runs on the main handler after a poster load fails. It moves every view that waited on
        // the failed URL to the fallback URL, or clears the view when there is no fallback.
        case 11: {
            MainActivity activity = (MainActivity) primary;
            String failedUrl = (String) secondary;
            String fallbackUrl = (String) tertiary;
            Map cacheMap = activity.cacheMap;
            List refs;
            // cacheMap is shared with loader threads, so every read or change here holds its lock.
            // remove() hands the waiting list to this task alone.
            synchronized (cacheMap) {
                refs = (List) activity.cacheMap.remove(failedUrl);
            }
            if (refs != null) {
                for (Object refObj : refs) {
                    WeakReference weakRef = (WeakReference) refObj;
                    ImageView view = (ImageView) weakRef.get();
                    // A view is changed only while its tag still equals the failed URL. A recycled
                    // view that now shows another URL is left alone, as is a view that has been
                    // collected.
                    if (view != null && Objects.equals(view.getTag(), failedUrl)) {
                        if (fallbackUrl == null) {
                            view.setImageDrawable(null);
                        } else {
                            // A fallback bitmap already in memory is shown at once. Otherwise the
                            // view is retagged and added to the waiting list for the fallback URL.
                            Bitmap fallbackBitmap = (Bitmap) activity.getSettingsState().get(fallbackUrl);
                            if (fallbackBitmap != null) {
                                view.setTag(fallbackUrl);
                                view.setImageBitmap(fallbackBitmap);
                            } else {
                                view.setTag(fallbackUrl);
                                Map cacheMap2 = activity.cacheMap;
                                synchronized (cacheMap2) {
                                    Map cacheMap3 = activity.cacheMap;
                                    Object listObj = cacheMap3.get(fallbackUrl);
                                    if (listObj == null) {
                                        List newRefs = new ArrayList();
                                        cacheMap3.put(fallbackUrl, newRefs);
                                        listObj = newRefs;
                                    }
                                    ((List) listObj).add(new WeakReference(view));
                                }
                                Set jobs = activity.activeJobs;
                                // Set.add returns false when a load for this URL is already
                                // running, so each URL gets at most one load at a time, however
                                // many views wait on it.
                                if (jobs.add(fallbackUrl)) {
                                    ((ExecutorService) activity.focusStateB.get()).execute(new MainActivityTask(activity, fallbackUrl, 3));
                                }
                            }
                        }
                    }
                }
            }
            return;
        }

        case 12: {
            List loaded = (List) primary;
            MainActivity activity = (MainActivity) secondary;
            MixCard playlist = (MixCard) tertiary;
            // A non-empty result replaces the whole playback queue, starts loading the track at
            // the computed index, and opens the music screen.
            if (!loaded.isEmpty()) {
                MusicPlaybackManager mgr = activity.musicPlaybackManager;
                List tracks = (List) loaded;
                if (!tracks.isEmpty()) {
                    mgr.queue.clear();
                    mgr.queue.addAll(tracks);
                    mgr.queueIndex = MathUtils.clamp(0, 0, tracks.size() - 1);
                    mgr.loadCurrentTrack();
                }
                activity.showMusicPlaying();
            } else {
                // An empty search result leaves the queue as it was and names the playlist in a
                // toast.
                Toast.makeText(activity, "No tracks found for '" + playlist.title + "'", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        case 13: {
            MainActivity activity = (MainActivity) primary;
            String url = (String) secondary;
            ImageView view = (ImageView) tertiary;

            File cacheFile = null;
            try {
                File cacheDir = new File(activity.getCacheDir(), "cal_posters");
                if (!cacheDir.exists()) cacheDir.mkdirs();
                // The cache file name comes from url.hashCode(), so the same URL always maps to
                // the same file. Any failure leaves cacheFile null, which turns off disk caching
                // for this load.
                cacheFile = new File(cacheDir, url.hashCode() + ".webp");
            } catch (Exception e) {
                // ignore
            }

            ListState resultHolder = new ListState();
            boolean loadedFromDisk = false;
            if (cacheFile != null && cacheFile.exists()) {
                long fileLen = cacheFile.length();
                // Empty files, such as those left by a write that failed, are skipped and fetched
                // again from the network.
                if (fileLen > 0) {
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Decoding only the bounds reads the image size without allocating pixels,
                        // so the sample size can be chosen before the real decode.
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);
                        int targetW = activity.dp(140);
                        int sampleSize = 1;
                        if (opts.outWidth > 0) {
                            while (opts.outWidth / (sampleSize * 2) >= targetW) sampleSize *= 2;
                        }
                        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
                        decodeOpts.inSampleSize = sampleSize;
                        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which
                        // halves memory for these opaque posters.
                        decodeOpts.inPreferredConfig = Bitmap.Config.RGB_565;
                        // The disk copy counts as loaded only when decoding returns a bitmap, so a
                        // corrupt file falls back to the network.
                        loadedFromDisk = (resultHolder.value = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), decodeOpts)) != null;
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            if (!loadedFromDisk) {
                try {
                    Bitmap bmp = activity.loadPoster(url);
                    resultHolder.value = bmp;
                } catch (Exception e) {
                    resultHolder.value = null;
                }
                if (resultHolder.value != null && cacheFile != null) {
                    try {
                        FileOutputStream fos = new FileOutputStream(cacheFile);
                        try {
                            Bitmap bmp = (Bitmap) resultHolder.value;
                            // The network bitmap is saved as WEBP at quality 85 for the next load.
                            // Any write error is ignored, and the bitmap is still shown.
                            bmp.compress(Bitmap.CompressFormat.WEBP, 85, fos);
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        // ignore disk cache failure
                    }
                }
            }

            // The holder is posted even when it is empty, so the UI side also gets a result when
            // loading fails.
            activity.mainHandler.post(new BitmapLoadRunnable(view, url, resultHolder, activity));
            return;
        }

        case 14: {
            View overlay = (View) primary;
            MainActivity activity = (MainActivity) secondary;
            CatalogItem item = (CatalogItem) tertiary;
            // The watchlist button is refreshed only if the item on screen still has the same id
            // as the item this task was created for.
            overlay.requestFocus();
            CatalogItem current = activity.mediaHelper;
            Object currentItemId = current != null ? current.getId() : null;
            if (Objects.equals(currentItemId, item.getId())) activity.updateWatchlistButton(item);
            return;
        }

        case 15: {
            MainActivity activity = (MainActivity) primary;
            File source = (File) secondary;
            TextView status = (TextView) tertiary;
            // The wallpaper is stored as "file:" plus the file name. The status line shows the
            // name without its extension.
            activity.saveWallpaper("file:" + source.getName());
            status.setText(activity.getString(R.string.photo_added, kotlin.io.FilesKt.getNameWithoutExtension(source)));
            return;
        }

        case 16: {
            android.app.Dialog dialog = (android.app.Dialog) primary;
            MainActivity activity = (MainActivity) secondary;
            String username = (String) tertiary;
            dialog.dismiss();
            // A missing username falls back to "User" in the toast.
            if (username == null) username = "User";
            Toast.makeText(activity, activity.getString(R.string.simkl_connected_toast, username), Toast.LENGTH_LONG).show();
            // After connecting, everything is refreshed and the first section is shown.
            MainActivity.refreshAll(activity);
            activity.showSimklSection(0);
            return;
        }

        case 17: {
            kotlin.jvm.internal.Ref.BooleanRef state = (kotlin.jvm.internal.Ref.BooleanRef) primary;
            MainActivity activity = (MainActivity) secondary;
            android.app.Dialog dialog = (android.app.Dialog) tertiary;
            // A true flag means the authorization already finished, so the expiry notice is shown
            // only while it is still pending.
            if (!state.element) {
                Toast.makeText(activity, "SIMKL authorization code expired. Please try again.", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            return;
        }

        case 18: {
            TrackInfo currentTrack = (TrackInfo) primary;
            MainActivity activity = (MainActivity) secondary;
            ImageView target = (ImageView) tertiary;
            try {
                // Each artwork fetch allows 3 seconds to connect and 3 seconds to read.
                URL url = new URL(currentTrack.artworkUrl);
                URLConnection tmp = url.openConnection();
                HttpURLConnection conn = (HttpURLConnection) tmp;
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                InputStream is = conn.getInputStream();
                byte[] bytes;
                try {
                    bytes = kotlin.io.ByteStreamsKt.readBytes(is);
                } finally {
                    is.close();
                }
                // The bytes are decoded at 56 by 56. A null result, or any Throwable in the catch
                // below, leaves the current artwork in place.
                Bitmap bmp = StreamUtils.decodeScaled(bytes, 56, 56);
                if (bmp != null) activity.mainHandler.post(new BackgroundTask(target, bmp, 24));
            } catch (Throwable e) {
                // ignore
            }
            return;
        }

        case 19: {
            MainActivity activity = (MainActivity) primary;
            TrackInfo currentTrack = (TrackInfo) secondary;
            String trackId = currentTrack.id;
            List files = (List) tertiary;

            MusicPlaybackManager mgr = activity.musicPlaybackManager;
            TrackInfo currentNow = mgr.currentTrack();
            String currentPath = currentNow != null ? currentNow.id : null;
            // If another track has started since this task was created, the queue is left
            // untouched.
            if (!Objects.equals(currentPath, trackId)) return;

            // Keep the playing track first, followed by the rest of the list
            MusicPlaybackManager mgr2 = activity.musicPlaybackManager;
            // The new queue puts the playing track first and then the rest in their order. For
            // example, files [A, B, C] with B playing give [B, A, C] and index 0.
            List rest = new ArrayList();
            for (Object o : files) {
                if (!((TrackInfo) o).id.equals(trackId)) rest.add(o);
            }
            List queue = mgr2.queue;
            queue.clear();
            queue.add(currentTrack);
            queue.addAll(rest);
            mgr2.queueIndex = 0;
            return;
        }

        case 20: {
            FrameLayout loadingOverlay = (FrameLayout) primary;
            View fallbackFocus = (View) secondary;
            MainActivity activity = (MainActivity) tertiary;
            loadingOverlay.setVisibility(View.GONE);
            // Focus goes to the given view, or to the cricket score view when none is given.
            // Nothing gets focus if neither exists.
            View target = (fallbackFocus != null) ? fallbackFocus : activity.findViewById(R.id.cricketScore);
            if (target != null) target.requestFocus();
            return;
        }

        case 21: {
            PlaybackPlayer source = (PlaybackPlayer) primary;
            PeriodQueueSource mapping = (PeriodQueueSource) secondary;
            androidx.media3.exoplayer.source.MediaSource.MediaPeriodId mediaPeriodId = (androidx.media3.exoplayer.source.MediaSource.MediaPeriodId) tertiary;
            PlaybackController controller = source.controller;
            List ratings = mapping.queue();
            ArtworkLoader artworkLoader = controller.queueTracker;
            PlaybackPlayer timeline = controller.player;
            // The tracker gets its own copy of the period list. The playing period and the reading
            // period are set only when the list is non-empty.
            artworkLoader.periodQueue = RatingHolder.copyOf(ratings);
            if (!ratings.isEmpty()) {
                artworkLoader.playingPeriod = ratings.get(0);
                artworkLoader.readingPeriod = mediaPeriodId;
            }
            // The current period is computed only when none is set yet, so an existing value is
            // kept.
            if (artworkLoader.currentPeriod == null) {
                artworkLoader.currentPeriod = ArtworkLoader.findCurrentPeriod(
                        timeline,
                        (RatingHolder) artworkLoader.periodQueue,
                        (androidx.media3.exoplayer.source.MediaSource.MediaPeriodId) artworkLoader.playingPeriod,
                        (PlaybackState) artworkLoader.period);
            }
            // The timelines are updated after the periods, so the update sees the new queue.
            artworkLoader.updateTimelines(timeline.currentTimeline());
            return;
        }

        case 22: {
            MediaSourceEventRelay relay = (MediaSourceEventRelay) primary;
            Pair key = (Pair) secondary;
            androidx.media3.exoplayer.source.MediaLoadData loadData = (androidx.media3.exoplayer.source.MediaLoadData) tertiary;
            // The pair's first item is passed as the integer index and its second as the period
            // id, with the load data passed through unchanged.
            relay.eventDispatcher.host.onDownstreamFormatChanged((Integer) key.first, (androidx.media3.exoplayer.source.MediaSource.MediaPeriodId) key.second, loadData);
            return;
        }

        case 23: {
            SurfaceSyncHolder splitter = (SurfaceSyncHolder) primary;
            SurfaceView view = (SurfaceView) secondary;
            MultiTaskRunnable task = (MultiTaskRunnable) tertiary;
            // Without an attached root surface control nothing happens and the task is not run.
            AttachedSurfaceControl surfaceControl = view.getRootSurfaceControl();
            if (surfaceControl != null) {
                // The new group is stored in the holder before the control is added and before the
                // task runs.
                SurfaceSyncGroup surfaceSyncGroup = new SurfaceSyncGroup("exo-sync-b-334901521");
                splitter.syncGroup = surfaceSyncGroup;
                k7.f(surfaceSyncGroup.add(surfaceControl, new RenderTask(2)));
                task.run();
                ApiCompat.applyOnDraw(surfaceControl, PlatformCompat.newTransaction());
            }
            return;
        }

        case 24: {
            WallpaperEngine engine = (WallpaperEngine) primary;
            Task directory = (Task) secondary;
            UnaryFunction callback = (UnaryFunction) tertiary;
            // The engine, directory and callback are passed unchanged to the engine's scan.
            WallpaperEngine.startScanning(engine, directory, callback);
            return;
        }

        default: {
            UpdateChecker manager = (UpdateChecker) primary;
            Activity act = (Activity) secondary;
            File apkFile = (File) tertiary;
            try {
                // If the session install throws, the fallback is posted to the main handler
                // instead.
                UpdateChecker.commitInstallSession(act, apkFile);
            } catch (Exception e) {
                Log.e("UpdateManager", "Session install failed, falling back to legacy intent", e);
                manager.mainHandler.post(new BackgroundTask2(manager, act, apkFile));
            }
            return;
        }

        }
    }

    /**
     * Sends the listed files to a discovered receiver over HTTP. It first makes a prepare-upload
     * request to get a session id and a token for each file, then uploads the files one by one.
     * The outcome is posted to the main handler.
     */
    private void sendFilesToReceiver() {
        DeviceInfo info = (DeviceInfo) primary;
        DeviceServer ds = (DeviceServer) secondary;
        Handler h = ds.mainHandler;
        AtomicBoolean active = ds.transferActive;
        LazyProvider cp = ds.clientProvider;
        List files = (List) tertiary;
        AtomicBoolean cancel = ds.cancelled;
        try {
            String ip = info.address;
            String proto = info.protocol;
            int fallbackPort = info.port;
            // The device's stored protocol is tried first. "http" gives http then https; any other
            // value gives https then http.
            List schemes = proto.equals("http")
                    ? CollectionUtils2.listOf(new String[]{"http", "https"})
                    : CollectionUtils2.listOf(new String[]{"https", "http"});
            JSONObject prepareJson = new JSONObject();
            prepareJson.put("info", ds.buildInfoJson());
            JSONObject filesJson = new JSONObject();
            int idx = 0;
            for (Object o : files) {
                FileEntry entry = (FileEntry) o;
                // The ids file_0, file_1 and so on follow list order. The upload loop builds the
                // same ids by index to look up each token.
                String fid = "file_" + idx;
                JSONObject uinfo = new JSONObject();
                uinfo.put("id", fid);
                uinfo.put("fileName", entry.name);
                uinfo.put("size", entry.size);
                uinfo.put("fileType", "application/octet-stream");
                filesJson.put(fid, uinfo);
                idx++;
            }
            prepareJson.put("files", filesJson);

            // Try each scheme in order until the receiver accepts the prepare request
            okhttp3.Response resp = null;
            Exception err = null;
            String usedScheme = proto;
            String baseUrl = "";
            for (Object s : schemes) {
                String scheme = (String) s;
                // Cancellation is checked before each scheme attempt.
                if (cancel.get()) break;
                String url = scheme + "://" + ip + ":" + fallbackPort;
                okhttp3.Request.Builder prepReq = new okhttp3.Request.Builder();
                prepReq.url(url + "/api/localsend/v2/prepare-upload");
                String json = prepareJson.toString();
                okhttp3.MediaType jsonMedia = okhttp3.MediaType.get("application/json");
                Charset charset = kotlin.text.Charsets.UTF_8;
                // The JSON media type declares no charset, so the body is encoded as UTF-8 and the
                // type is rebuilt with "; charset=utf-8" added.
                Charset declared = jsonMedia.charset(null);
                if (declared != null) {
                    charset = declared;
                } else {
                    String withCharset = jsonMedia + "; charset=utf-8";
                    jsonMedia = null;
                    try {
                        jsonMedia = okhttp3.MediaType.get(withCharset);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                byte[] bytes = json.getBytes(charset);
                int length = bytes.length;
                okhttp3.internal.Util.checkOffsetAndCount(bytes.length, 0L, length);
                prepReq.method("POST", okhttp3.RequestBody.create(bytes, jsonMedia, 0, length));
                okhttp3.Request prepare = prepReq.build();
                okhttp3.Call call = ((okhttp3.OkHttpClient) cp.get()).newCall(prepare);
                // The call in progress is stored on the server object. The finally block at the
                // end clears it.
                ds.activeCall = call;
                try {
                    okhttp3.Response r = call.execute();
                    // A successful response is kept open, because its body is read after the loop.
                    if (r.isSuccessful()) {
                        resp = r;
                        usedScheme = scheme;
                        baseUrl = url;
                        break;
                    }
                    int code = r.code();
                    r.close();
                    // 401 and 403 throw an error whose message contains "rejected". The catch
                    // below rethrows it, so no further schemes are tried. Other HTTP codes close
                    // the response and move on to the next scheme.
                    if (code == 403 || code == 401) throw new IOException("Receiver rejected transfer (HTTP " + code + ")");
                } catch (Exception conn) {
                    err = conn;
                    String message = err.getMessage();
                    if (message != null && message.contains("rejected")) throw err;
                }
            }
            // When no scheme succeeds, the last exception is rethrown, or a generic one when no
            // exception was caught.
            if (resp == null || !resp.isSuccessful()) throw err != null ? err : new IOException("Failed to connect to receiver");

            // The scheme that worked is stored for this address, so the next transfer to it tries
            // that scheme first.
            DeviceInfo upInfo = DeviceInfo.withScheme(info, usedScheme);
            ds.devices.put(ip, upInfo);
            String body = resp.body() != null ? resp.body().string() : "";
            JSONObject prepareResp = new JSONObject(body);
            // A missing sessionId or files object makes getString or getJSONObject throw, which
            // ends in the catch block.
            String sessionId = prepareResp.getString("sessionId");
            JSONObject uploadFiles = prepareResp.getJSONObject("files");

            long totalSize = 0;
            // The total byte count is passed to each upload body together with the shared progress
            // object.
            for (Object o : files) totalSize += ((FileEntry) o).size;
            UploadProgress progress = new UploadProgress();

            int total = files.size();
            // Cancellation is checked before each file, so at most the file in progress finishes
            // once it is set.
            for (int i = 0; i < total && !cancel.get(); i++) {
                FileEntry entry = (FileEntry) files.get(i);
                String fid = "file_" + i;
                String token = uploadFiles.getString(fid);

                InputStream is;
                // A plain file is preferred over a content URI. A URI the resolver cannot open
                // fails the whole transfer.
                if (entry.file != null) {
                    is = new FileInputStream(entry.file);
                } else if (entry.uri != null) {
                    is = ds.context.getContentResolver().openInputStream(entry.uri);
                    if (is == null) throw new FileNotFoundException("Cannot read URI");
                } else {
                    throw new FileNotFoundException("File not found");
                }

                String uploadUrl = baseUrl + "/api/localsend/v2/upload?sessionId=" + sessionId + "&fileId=" + fid + "&token=" + token;
                ProgressBody uploadBody = new ProgressBody(entry, is, ds, progress, totalSize, info, i, files);
                okhttp3.Request.Builder uploadReq = new okhttp3.Request.Builder();
                uploadReq.url(uploadUrl);
                uploadReq.method("POST", uploadBody);
                okhttp3.Request uploadRequest = uploadReq.build();
                okhttp3.Call uploadCall = ((okhttp3.OkHttpClient) cp.get()).newCall(uploadRequest);
                ds.activeCall = uploadCall;
                okhttp3.Response uploadResp = uploadCall.execute();
                boolean uploadOk = uploadResp.isSuccessful();
                int uploadCode = uploadResp.code();
                uploadResp.close();
                // A failed status is ignored once the transfer is cancelled, because an aborted
                // upload is expected to fail then.
                if (!uploadOk && !cancel.get()) {
                    throw new IOException("Upload failed for " + entry.name + " (HTTP " + uploadCode + ")");
                }
            }
            // Both outcomes clear the active flag before posting, so the UI sees that no transfer
            // is running.
            if (cancel.get()) {
                active.set(false);
                h.post(new DiscoveryTask(ds, 5));
            } else {
                active.set(false);
                h.post(new TransferResultTask(ds, files, info, totalSize, 1));
            }
        } catch (Exception e) {
            active.set(false);
            // Errors are reported only when the transfer was not cancelled. A cancelled transfer
            // that fails ends without any result being posted.
            if (!cancel.get()) h.post(new DispatchTask(ds, files, info, e, 1));
        } finally {
            // Cleared on every exit path, so a finished call is never left stored on the server
            // object.
            ds.activeCall = null;
        }
    }
}
