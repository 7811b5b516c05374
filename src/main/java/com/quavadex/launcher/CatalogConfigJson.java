/*
 * Turns one saved catalog JSON object into a CatalogConfig and supplies the built-in catalog list.
 * fromJson maps the provider name to an int code and the content type to a MediaType, and fails on
 * unknown values. Optional fields fall back to defaults. defaultCatalogs returns a new list on
 * each call.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a catalog config back from the JSON CatalogConfig.toJson writes (the
 * discovery_catalogs_config pref), and builds the built-in default catalog list.
 */
public final class CatalogConfigJson {
    private CatalogConfigJson() {
    }

    /** Throws JSONException when id, title or a known provider/content type is missing. */
    public static CatalogConfig fromJson(JSONObject obj) throws JSONException {
        String id = obj.getString("id");
        String title = obj.getString("title");
        int provider;
        // Provider names map to codes BUILTIN 1, MDBLIST 2, SIMKL 3. Any other name reaches the
        // default case and throws.
        switch (obj.getString("provider")) {
            case "BUILTIN":
                provider = 1;
                break;
            case "MDBLIST":
                provider = 2;
                break;
            case "SIMKL":
                provider = 3;
                break;
            default:
                throw new JSONException("Unknown catalog provider " + obj.optString("provider"));
        }
        MediaType contentType;
        // MediaType.valueOf rejects an unknown name with IllegalArgumentException, which is
        // rethrown as JSONException. This way, bad input leaves fromJson as JSONException only.
        try {
            contentType = MediaType.valueOf(obj.getString("contentType"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown content type " + obj.optString("contentType"));
        }
        // An absent enabled flag counts as enabled, and an absent order as 0.
        boolean enabled = obj.optBoolean("enabled", true);
        int order = obj.optInt("order", 0);
        // The has() check keeps an absent sourceUrl as null rather than optString's fallback text;
        // lastError below works the same way.
        String sourceUrl = obj.has("sourceUrl") ? obj.optString("sourceUrl") : null;
        // filterWatched stays null when absent, so "unset" is kept apart from an explicit false.
        Boolean filterWatched = obj.has("filterWatched") ? Boolean.valueOf(obj.optBoolean("filterWatched")) : null;
        long lastRefresh = obj.optLong("lastRefresh", 0L);
        String lastError = obj.has("lastError") ? obj.optString("lastError") : null;
        return new CatalogConfig(id, title, provider, contentType, enabled, order, sourceUrl, filterWatched, lastRefresh, lastError);
    }

    /** The six built-in Cinemeta catalogs, all enabled, in display order. */
    public static List<CatalogConfig> defaultCatalogs() {
        ArrayList<CatalogConfig> list = new ArrayList<>();
        // The order values 0 to 5 follow list position, alternating movie and show catalogs.
        list.add(new CatalogConfig("builtin_trending_movies", "Trending Movies", 1, MediaType.MOVIE, true, 0, null, 64));
        list.add(new CatalogConfig("builtin_trending_shows", "Trending Shows", 1, MediaType.SHOW, true, 1, null, 64));
        list.add(new CatalogConfig("builtin_popular_movies", "Popular Movies", 1, MediaType.MOVIE, true, 2, null, 64));
        list.add(new CatalogConfig("builtin_popular_shows", "Popular Shows", 1, MediaType.SHOW, true, 3, null, 64));
        list.add(new CatalogConfig("builtin_latest_movies", "Latest Movies", 1, MediaType.MOVIE, true, 4, null, 64));
        list.add(new CatalogConfig("builtin_latest_shows", "Latest Shows", 1, MediaType.SHOW, true, 5, null, 64));
        return list;
    }
}
