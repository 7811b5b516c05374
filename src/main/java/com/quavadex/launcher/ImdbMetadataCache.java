/*
 * Keeps IMDb rating entries in two process-wide maps: one from a type-and-id key to the entry, and
 * one from a type-and-TMDB-id key back to the IMDb id. The disk file, a JSON array, is read at
 * most once per process, and store and find both call loadCache first so disk entries are merged
 * before any read or write. Each store hands persistence to a single-thread executor, so saves run
 * one after another off the caller's thread. Expired entries are skipped while loading and removed
 * when a lookup finds them.
 */
package com.quavadex.launcher;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ImdbMetadataCache {
    public final Context context;
    /**
     * Static, so once any instance finishes loading, later instances skip the disk read; it is set
     * even when reading fails, so a bad file is not retried.
     */
    public static volatile boolean loaded = false;
    public static final ConcurrentHashMap<String, CachedRating> entriesByKey = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, String> keysByTmdbId = new ConcurrentHashMap<>();
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(4));

    public ImdbMetadataCache(Context context) {
        this.context = context;
        loadCache();
    }

    /**
     * Both the type name and the trimmed id are lowercased, so lookups ignore the case of the IMDb
     * id.
     */
    public static String cacheKey(MediaType mediaType, String imdbId) {
        String typeName = mediaType.name().toLowerCase(Locale.ROOT);
        String normalizedId = StringUtils.trim(imdbId).toString().toLowerCase(Locale.ROOT);
        return LauncherUtils2.concatThreeStrings(typeName, "_", normalizedId);
    }

    /**
     * Example: MOVIE with TMDB id 550 gives "movie_tmdb_550".
     */
    public static String tmdbKey(MediaType mediaType, int tmdbId) {
        String typeName = mediaType.name().toLowerCase(Locale.ROOT);

        return typeName + "_tmdb_" + tmdbId;
    }

    /**
     * Loading before the put matters: if the file were read afterwards, older disk entries could
     * overwrite the new value.
     */
    public static void store(ImdbMetadataCache imdbCache, CachedRating value) {
        imdbCache.loadCache();
        MediaType mediaType = value.type;
        String imdbId = value.key;
        String key = cacheKey(mediaType, imdbId);
        entriesByKey.put(key, value);
        Number tmdbId = value.tmdbId;
        if (tmdbId != null) {
            int tmdbIdValue = tmdbId.intValue();
            // The reverse index stores the raw IMDb id as given, not the normalized cache key.
            keysByTmdbId.put(tmdbKey(mediaType, tmdbIdValue), imdbId);
        }

        // Persist the cache in the background
        executor.execute(new MultiTaskRunnable(8, imdbCache));
    }

    public final synchronized void loadCache() {

        if(loaded) return;

        File cacheDir = new File(context.getFilesDir(), "taste");
        File cacheFile = new File(cacheDir, "imdb_metadata_cache_v1.json");

        // A missing file counts as a finished load that leaves the maps empty.
        if(!cacheFile.exists()) {
            loaded = true;
            return;
        }

        try {
            String cacheContent = FileUtils.readText(cacheFile, java.nio.charset.StandardCharsets.UTF_8);
            JSONArray cacheJson = new JSONArray(cacheContent);
            int length = cacheJson.length();

            for (int i = 0; i < length; i++) {
                JSONObject item = cacheJson.optJSONObject(i);
                if (item != null) {
                    CachedRating rating = CachedRating.fromJson(item);
                    // Entries that fail to parse (null) or have already expired are dropped rather
                    // than loaded.
                    if(rating != null && !CachedRating.isExpired(rating)) {
                        String key = cacheKey(rating.type, rating.key);
                        entriesByKey.put(key, rating);
                        Number tmdbId = rating.tmdbId;
                        if(tmdbId != null) {
                            int tmdbIdValue = tmdbId.intValue();
                            keysByTmdbId.put(tmdbKey(rating.type, tmdbIdValue), rating.key);
                        }
                    }
                }
            }

            entriesByKey.size();
            cacheFile.getName();
        } catch (Exception e) {
            // A read or parse error only logs a warning; entries added before the failure stay in
            // the maps.
            Log.w("ImdbMetadataRepo", "Failed loading IMDb metadata cache from disk: " + e.getMessage());
        } finally {
            loaded = true;
        }
    }

    /**
     * Returns null when there is no entry or the entry has expired.
     */
    public final CachedRating find(MediaType mediaType, String imdbId) {
        loadCache();
        String key = cacheKey(mediaType, imdbId);
        CachedRating cachedRating = (CachedRating)entriesByKey.get(key);
        if (cachedRating != null) {
            if (!CachedRating.isExpired(cachedRating)) {
                return cachedRating;
            }
            // Expired entries are evicted on lookup
            entriesByKey.remove(key);
            // Removing the TMDB mapping as well keeps the reverse index from pointing at an
            // evicted entry.
            Number tmdbId = cachedRating.tmdbId;
            if (tmdbId != null) {
                String value = keysByTmdbId.remove(tmdbKey(mediaType, tmdbId.intValue()));
            }
        }
        return null;
    }
}
