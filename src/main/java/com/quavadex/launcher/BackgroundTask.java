package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Runnable for background jobs, chosen by kind. The casts of firstArg and secondArg depend on
 * kind.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final long timestamp;

    public BackgroundTask(Object obj, Object obj2, long j, int i) {
        this.kind = i;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.timestamp = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ArrayList list = null;
        long j = this.timestamp;
        Object obj = this.secondArg;
        Object obj2 = this.firstArg;
        switch (this.kind) {
            case 0:
                Context context = (Context) obj2;
                SharedPreferences sharedPreferences = (SharedPreferences) obj;
                try {
                    ClickHandler2 clickHandler2 = BingWallpaper.listener;
                    // The previous hash is passed in. A non-null result is stored as the new hash
                    // together with the day.
                    String fetchBingImage = BingWallpaper.fetchBingImage(context, sharedPreferences.getString("bing_hash", null));
                    // Under the lock, the enabled check runs after the network fetch. If Bing was
                    // turned off meanwhile, the file is deleted and nothing is recorded.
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
                    // The running flag is cleared in finally, so a failed fetch does not block the
                    // next one.
                    BingWallpaper.running.set(false);
                }
            case 1:
                String text = (String) obj2;
                MainActivity mainActivity = (MainActivity) obj;
                boolean z = MainActivity.firstDpadAccepted;
                try {
                    // One bad row discards the whole list. An empty or failed parse posts nothing.
                    JSONArray jSONArray = new JSONArray(text);
                    int length = jSONArray.length();
                    ArrayList rows = new ArrayList(length);
                    for (int i = 0; i < length; i++) {
                        JSONObject rowObj = jSONArray.getJSONObject(i);
                        rows.add(MainActivity.parseRowFromJson(rowObj));
                    }
                    list = rows;
                } catch (Exception e2) {
                    Log.w("MainActivity", "Failed to parse cached watch programs JSON", e2);
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The parsed rows and the timestamp are delivered on the main thread.
                mainActivity.mainHandler.post(new PendingResultTask(mainActivity, j, list));
                return;
            default:
                PlayerEventAdapter adapter = ((SessionHolder) obj2).adapter;
                int sdkInt = BuildVersion.sdkInt;
                PlaybackPlayer playbackPlayer = adapter.host;
                PlaybackController playbackController = playbackPlayer.controller;
                EventSnapshot snapshot = playbackController.snapshot();
                // Event 26 is always queued.
                playbackController.queueEvent(snapshot, 26, new QueuedEvent(snapshot, obj, j));
                // Listeners are notified only if obj is still the current source.
                if (playbackPlayer.currentSource == obj) {
                    playbackPlayer.listeners.dispatch(26, new Log2(16));
                }
                return;
        }
    }
}
