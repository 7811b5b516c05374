package com.quavadex.launcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Answer of lrclib.net /api/get for one track: synced lyrics are preferred, plain lyrics are the
 * fallback. A miss (not found, no lyrics or a failed call) falls back to the free-text search.
 * Nothing is done when the fetcher was reset (a new track) in the meantime.
 */
public final class LyricsCallback implements Callback {
    public final LyricsFetcher fetcher;
    // The fetch this answer belongs to (its position source): a later fetch (a new track) replaces it.
    public final Task request;
    public final String title;
    public final String artist;

    public LyricsCallback(LyricsFetcher fetcher, String title, String artist) {
        this.fetcher = fetcher;
        this.request = fetcher.callback;
        this.title = title;
        this.artist = artist;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (current()) {
            LyricsFetcher.search(fetcher, title, artist);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try (Response closing = response) {
            if (!current()) {
                return;
            }
            ResponseBody body = closing.body();
            if (closing.isSuccessful() && body != null) {
                JSONObject json = new JSONObject(body.string());
                String synced = json.optString("syncedLyrics", "");
                if (!json.isNull("syncedLyrics") && !synced.trim().isEmpty()) {
                    LyricsFetcher.parseSynced(fetcher, synced);
                    return;
                }
                String plain = json.optString("plainLyrics", "");
                if (!json.isNull("plainLyrics") && !plain.trim().isEmpty()) {
                    LyricsFetcher.parsePlain(fetcher, plain);
                    return;
                }
            }
        } catch (Exception e) {
            // An unreadable answer counts as a miss.
        }
        LyricsFetcher.search(fetcher, title, artist);
    }

    /** True while lyrics are still wanted for the fetch this answer belongs to. */
    private boolean current() {
        return fetcher.running && fetcher.callback == request;
    }
}
