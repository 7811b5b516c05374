package com.quavadex.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * The single in-flight Simkl viewing-history fetch for one account and session: loads the history
 * (SimklTasteDataSource.loadHistory), completes the shared future every waiter blocks on, and
 * then drops its entry from inFlightFetches if the map still holds this fetch's future.
 */
public final class FetchTask implements Runnable {
    public final Context context;
    public final SharedPreferences prefs;
    public final String userId;
    public final long gen;
    public final String accessToken;
    public final String clientId;
    public final boolean forceRefresh;
    public final FutureHolder holder;
    public final String cacheKey;

    public FetchTask(Context context, SharedPreferences prefs, String userId, long gen, String accessToken, String clientId, boolean forceRefresh, FutureHolder holder, String cacheKey) {
        this.context = context;
        this.prefs = prefs;
        this.userId = userId;
        this.gen = gen;
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.forceRefresh = forceRefresh;
        this.holder = holder;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void run() {
        CompletableFuture<List<WatchEntry>> future = (CompletableFuture<List<WatchEntry>>) this.holder.value;
        try {
            List<WatchEntry> records = SimklTasteDataSource.loadHistory(this.context, this.prefs, this.userId, this.gen, this.accessToken, this.clientId, this.forceRefresh);
            future.complete(records);
        } catch (Throwable error) {
            future.completeExceptionally(error);
        } finally {
            synchronized (SimklTasteDataSource.cacheLock) {
                if (SimklTasteDataSource.inFlightFetches.get(this.cacheKey) == future) {
                    SimklTasteDataSource.inFlightFetches.remove(this.cacheKey);
                }
            }
        }
    }
}
