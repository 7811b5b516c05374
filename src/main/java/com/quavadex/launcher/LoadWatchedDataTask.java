package com.quavadex.launcher;

import android.content.SharedPreferences;

import java.util.concurrent.CompletableFuture;

/**
 * Background load of the Simkl watched-titles cache from prefs for SimklAuth.loadWatchedDataAsync.
 * The result is kept as SimklAuth.watchedCache (state 3) only if the account and session are still
 * the ones the load started for; a cache that does not parse marks the load failed (state 4). The
 * waiting future always gets the data read (empty when nothing was stored or it failed). kind is
 * the caller's tag.
 */
public final class LoadWatchedDataTask implements Runnable {
    public final SharedPreferences prefs;
    public final CompletableFuture<WatchedData> future;
    public final String expectedAccountName;
    public final long startSessionId;
    public final int kind;

    public LoadWatchedDataTask(SharedPreferences prefs, CompletableFuture<WatchedData> future, String expectedAccountName, long startSessionId, int kind) {
        this.prefs = prefs;
        this.future = future;
        this.expectedAccountName = expectedAccountName;
        this.startSessionId = startSessionId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Object loaded = SimklAuth.loadWatchedCache(this.prefs);
        WatchedData data = loaded instanceof LoadedCache ? ((LoadedCache) loaded).data : new WatchedData();
        synchronized (SimklAuth.lock) {
            boolean sameSession = SimklAuth.sessionId.get() == this.startSessionId
                    && SimklAuth.getAccountName(this.prefs).equals(this.expectedAccountName);
            if (sameSession) {
                if (loaded instanceof LoadFailure) {
                    SimklAuth.cacheState = 4;
                } else {
                    SimklAuth.watchedCache = data;
                    SimklAuth.cacheState = 3;
                }
            }
            if (SimklAuth.pendingLoad == this.future) {
                SimklAuth.pendingLoad = null;
            }
        }
        this.future.complete(data);
    }
}
