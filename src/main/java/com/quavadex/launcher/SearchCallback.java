package com.quavadex.launcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of lrclib.net /api/search: the first hit with synced lyrics is used, else the first with
 * plain lyrics. With no usable hit (or a failed call) the lyric line says the track has no lyrics.
 */
public final class SearchCallback implements Callback {
    public final LyricsFetcher fetcher;
    // The fetch this answer belongs to (its position source): a later fetch (a new track) replaces it.
    public final Task request;

    public SearchCallback(LyricsFetcher fetcher) {
        this.fetcher = fetcher;
        this.request = fetcher.callback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        noLyrics();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try (Response closing = response) {
            ResponseBody body = closing.body();
            if (!current() || !closing.isSuccessful() || body == null) {
                noLyrics();
                return;
            }
            JSONArray hits = new JSONArray(body.string());
            String plain = null;
            for (int i = 0; i < hits.length(); i++) {
                JSONObject hit = hits.optJSONObject(i);
                if (hit == null) {
                    continue;
                }
                String synced = hit.isNull("syncedLyrics") ? "" : hit.optString("syncedLyrics", "");
                if (!synced.trim().isEmpty()) {
                    LyricsFetcher.parseSynced(fetcher, synced);
                    return;
                }
                String text = hit.isNull("plainLyrics") ? "" : hit.optString("plainLyrics", "");
                if (plain == null && !text.trim().isEmpty()) {
                    plain = text;
                }
            }
            if (plain != null) {
                LyricsFetcher.parsePlain(fetcher, plain);
                return;
            }
        } catch (Exception e) {
            // An unreadable answer means no lyrics.
        }
        noLyrics();
    }

    /** The current lyric line says the track has none (while this track's lyrics are still wanted). */
    private void noLyrics() {
        if (current()) {
            String text = fetcher.display.manager.activity.getString(R.string.music_no_lyrics);
            fetcher.handler.post(new LineUpdateTask(fetcher, "", "", text, "", ""));
        }
    }

    /** True while lyrics are still wanted for the fetch this answer belongs to. */
    private boolean current() {
        return fetcher.running && fetcher.callback == request;
    }
}
