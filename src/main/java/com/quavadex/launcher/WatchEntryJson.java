/*
 * Rebuilds a WatchEntry from one JSON object key by key and maps the stored status name back to
 * its numeric code. It reads only the object it is given.
 */
package com.quavadex.launcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a viewing record back from the JSON that WatchEntry.toJson writes (the on-disk Simkl
 * records cache). Absent keys give null; an unknown status name reads as 1 (COMPLETED).
 */
public final class WatchEntryJson {
    private WatchEntryJson() {
    }

    public static WatchEntry fromJson(JSONObject obj) {
        // has is checked before optInt so that a missing id stays null instead of becoming 0.
        Integer simklId = obj.has("simklId") ? Integer.valueOf(obj.optInt("simklId")) : null;
        Integer tmdbId = obj.has("tmdbId") ? Integer.valueOf(obj.optInt("tmdbId")) : null;
        String imdbId = obj.has("imdbId") ? obj.optString("imdbId") : null;
        // The title defaults to an empty string rather than null.
        String title = obj.optString("title", "");
        Integer year = obj.has("year") ? Integer.valueOf(obj.optInt("year")) : null;
        // A missing contentType reads as MOVIE; the stored name goes through MediaType.valueOf.
        MediaType contentType = MediaType.valueOf(obj.optString("contentType", "MOVIE"));
        String language = obj.has("originalLanguage") ? obj.optString("originalLanguage") : null;
        String country = obj.has("productionCountry") ? obj.optString("productionCountry") : null;
        // Genres always come back as a list, empty when the key is missing, with each element read
        // as a string.
        ArrayList<String> genres = new ArrayList<>();
        JSONArray genreArray = obj.optJSONArray("genres");
        if (genreArray != null) {
            for (int i = 0; i < genreArray.length(); i++) {
                genres.add(genreArray.optString(i));
            }
        }
        Integer personalRating = obj.has("personalRating") ? Integer.valueOf(obj.optInt("personalRating")) : null;
        int status;
        // COMPLETED and a missing status both fall to the default branch, giving 1.
        switch (obj.optString("status", "COMPLETED")) {
            case "WATCHING":
                status = 2;
                break;
            case "PLANTOWATCH":
                status = 3;
                break;
            case "HOLD":
                status = 4;
                break;
            case "DROPPED":
                status = 5;
                break;
            default:
                status = 1;
                break;
        }
        // The three timestamps follow the same rule as the ids: absent keys give null rather than
        // 0.
        Long lastWatchedAt = obj.has("lastWatchedAt") ? Long.valueOf(obj.optLong("lastWatchedAt")) : null;
        Long ratedAt = obj.has("ratedAt") ? Long.valueOf(obj.optLong("ratedAt")) : null;
        Long updatedAt = obj.has("updatedAt") ? Long.valueOf(obj.optLong("updatedAt")) : null;
        return new WatchEntry(simklId, tmdbId, imdbId, title, year, contentType, language, country, genres,
                personalRating, status, lastWatchedAt, ratedAt, updatedAt);
    }
}
