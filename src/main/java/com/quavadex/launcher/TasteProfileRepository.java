/*
 * Keeps per-account taste profiles and a per-account feedback list as JSON files under the app's
 * "taste" directory. Three profiles (combined, movies, shows) are also held in static slots that
 * every instance shares. getProfile serves a slot when it belongs to the connected account and
 * otherwise reads the profile file. buildProfile takes watch records and adds TMDb details to them
 * through the ScopeRegistry seed cache, which is loaded once and written back to disk. It then
 * summarizes all three profiles and persists each one. recordFeedback replaces any earlier entry
 * for the same item and rewrites the whole feedback file.
 */
package com.quavadex.launcher;

import kotlin.text.Charsets;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances hold only the context and preferences. The profile cache lives in static fields, so
 * two repositories see and overwrite the same slots.
 */
public final class TasteProfileRepository {

    public final Context context;
    public final android.content.SharedPreferences preferences;

    public TasteProfileRepository(final Context context, final android.content.SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * A null mediaType asks for the combined profile. MOVIE maps to the movies slot and file, and
     * every other type maps to the shows slot and file.
     */
    @Nullable
    public TasteProfile getProfile(@Nullable final MediaType mediaType) {
        // On disconnect it clears the profile slots, the seed registry and its loaded flag. The
        // next buildProfile therefore rereads the seed cache from disk.
        if (!SimklAuth.isConnected(preferences)) {
            TasteProfileRepository.allProfile = null;
            TasteProfileRepository.moviesProfile = null;
            TasteProfileRepository.showsProfile = null;
            profileKey = null;
            ScopeRegistry.registry.clear();
            ScopeRegistry.loaded = false;
            return null;
        }
        final String userId = SimklAuth.getAccountName(preferences);
        // A slot is trusted only while profileKey equals the current account name. After an
        // account switch the new account's file is read instead.
        if (ObjectUtils.equal(TasteProfileRepository.profileKey, userId)) {
            if (mediaType == null) {
                if (TasteProfileRepository.allProfile != null) {
                    return TasteProfileRepository.allProfile;
                }
            } else {
                switch (mediaType) {
                    case MOVIE:
                        if (TasteProfileRepository.moviesProfile != null) {
                            return TasteProfileRepository.moviesProfile;
                        }
                        break;
                    case SHOW:
                    default:
                        // every non-movie type shares the shows profile
                        if (TasteProfileRepository.showsProfile != null) {
                            return TasteProfileRepository.showsProfile;
                        }
                        break;
                }
            }
        }
        // For example, MOVIE with account "a.b@c" resolves to taste/profile_movies_a.b_c.json.
        final File file = profileFile(mediaType, userId);
        if (!file.exists()) {
            if (mediaType != null) {
                // When no per-type file exists, it falls back to the combined file for the same
                // account. That result is returned directly, without filling a slot or setting
                // profileKey.
                final File legacyFile = profileFile(null, userId);
                if (legacyFile.exists()) return loadProfileFile(legacyFile, userId);
            }
            return null;
        }
        final TasteProfile profile = loadProfileFile(file, userId);
        // A null here means the file was unreadable or belonged to another user. Neither
        // profileKey nor any slot is touched in that case.
        if (profile == null) return null;
        profileKey = userId;
        if (mediaType == null) {
            allProfile = profile;
        } else {
            switch (mediaType) {
                case MOVIE:
                    moviesProfile = profile;
                    break;
                case SHOW:
                default:
                    showsProfile = profile;
                    break;
            }
        }
        return profile;
    }

    @Nullable
    public static TasteProfile loadProfileFile(@NonNull final File profileFile, @NonNull final String currentUserId) {
        try {
            final String jsonString = FileUtils.readText(profileFile, Charsets.UTF_8);
            final JSONObject json = new JSONObject(jsonString);
            final TasteProfile profile = TasteProfile.fromJson(json);
            
            if (profile.getUserId().equals(currentUserId)) {
                return profile;
            } else {
                return null;
            }
        } catch (Exception e) {
            android.util.Log.w("TasteProfileRepo", "Error loading TasteProfile from " + profileFile.getName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Rereads the whole feedback file on every call. Only entries with feedbackType 2, 3 or 4
     * count. An entry matches the item by item id, by cleaned IMDb id, or by TMDb id.
     */
    public boolean hasFeedback(@NonNull final CatalogItem item) {
        final List<FeedbackEntry> list = loadFeedback();
        final String cleanImdb = item.getCleanImdb();
        final Integer tmdbId = item.getTmdbMovieId();
        // The TMDb movie id takes precedence over the TV id. An item carrying both 550 and 1399 is
        // compared using 550 only.
        final Integer actualTmdbId = tmdbId != null ? tmdbId : item.getTmdbTvId();
        
        for (final FeedbackEntry entry : list) {
            if (entry.feedbackType == 4 || entry.feedbackType == 3 || entry.feedbackType == 2) {
                if (ObjectUtils.equal(entry.itemId, item.getId()) || (cleanImdb != null && ObjectUtils.equal(entry.imdbId, cleanImdb)) || (actualTmdbId != null && ObjectUtils.equal(entry.tmdbId, actualTmdbId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * loadFeedback clears and then sets feedbackLoadFailed only for an IOException. Aborting here
     * stops an unreadable file from being replaced by a list holding just the new entry. A
     * malformed file loads as empty, and this save then overwrites it.
     */
    public synchronized void recordFeedback(final int feedbackType, @NonNull final CatalogItem item) {
        final List<FeedbackEntry> currentFeedback = loadFeedback();
        if (feedbackLoadFailed) {
            android.util.Log.e("FeedbackManager", "Failed to read existing feedback; not saving");
            return;
        }
        final List<FeedbackEntry> newFeedback = new ArrayList<>(currentFeedback);
        
        // Drops earlier entries for the same item before appending. The match is by item id, TMDb
        // movie id or IMDb id, so re-rating an item keeps only the newest entry. The TV id is not
        // compared here.
        newFeedback.removeIf(entry -> 
            ObjectUtils.equal(entry.itemId, item.getId()) ||
            (entry.tmdbId != null && item.getTmdbMovieId() != null && ObjectUtils.equal(entry.tmdbId, item.getTmdbMovieId())) ||
            (entry.imdbId != null && item.getCleanImdb() != null && ObjectUtils.equal(entry.imdbId, item.getCleanImdb()))
        );
        
        // A null genre string gives an empty list. Otherwise the string is split on commas, each
        // part is trimmed and blanks are dropped: "Drama, ,Comedy " becomes ["Drama", "Comedy"].
        final java.util.List<String> genres = item.getGenres() != null ? 
                (java.util.List<String>) StringUtils.split(item.getGenres(), new String[]{","}).stream()
                .map(s -> StringUtils.trim(s).toString())
                .filter(s -> !StringUtils.isBlank(s))
                .collect(Collectors.toList()) : Collections.emptyList();
                
        // The new entry goes last and carries the current time in epoch milliseconds. Its tmdbId
        // is the movie id when present, else the TV id.
        newFeedback.add(new FeedbackEntry(
                item.getId(),
                item.getTitle(),
                item.getTmdbMovieId() != null ? item.getTmdbMovieId() : item.getTmdbTvId(),
                item.getCleanImdb(),
                feedbackType,
                System.currentTimeMillis(),
                genres
        ));
        
        // The whole list is serialized and written in one call. A failure is only logged, so
        // callers get no signal that the feedback was lost.
        try {
            final JSONArray jsonArray = new JSONArray();
            for (final FeedbackEntry entry : newFeedback) {
                jsonArray.put(entry.toJson());
            }
            final File file = feedbackFile();
            final String jsonString = jsonArray.toString();
            FileUtils.writeText(file, jsonString);
        } catch (final Exception e) {
            android.util.Log.e("FeedbackManager", "Failed to save feedback: " + e.getMessage());
        }
    }

    @NonNull
    public synchronized List<FeedbackEntry> loadFeedback() {
        final File file = feedbackFile();
        feedbackLoadFailed = false;
        if (!file.exists()) return Collections.emptyList();
        try {
            final String jsonString = FileUtils.readText(file, Charsets.UTF_8);
            final JSONArray jsonArray = new JSONArray(jsonString);
            final List<FeedbackEntry> result = new ArrayList<>();
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                final JSONObject obj = jsonArray.optJSONObject(i);
                if (obj == null) continue;
                result.add(FeedbackEntry.fromJson(obj));
            }
            return result;
        } catch (Exception e) {
            // Only a file that can't be read is kept; a malformed one is rebuilt by the next save.
            feedbackLoadFailed = e instanceof java.io.IOException;
            return Collections.emptyList();
        }
    }

    /**
     * Written by each loadFeedback and read by recordFeedback straight after its own load. Both
     * methods synchronize on this instance, so the value read belongs to that load.
     */
    private boolean feedbackLoadFailed = false;

    @NonNull
    public File feedbackFile() {
        final String userId = SimklAuth.getAccountName(preferences);
        final String safeUserId = userId.replaceAll("[^a-zA-Z0-9_]", "_");
        final File dir = new File(context.getFilesDir(), "taste");
        dir.mkdirs();
        return new File(dir, "feedback_" + safeUserId + ".json");
    }

    @NonNull
    public TasteProfile buildProfile(final boolean force, @Nullable final ProfileCallback callback, @Nullable final MediaType mediaType) {
        final String userId = SimklAuth.getAccountName(preferences);
        final List<WatchEntry> records;
        if (callback != null) {
            records = callback.records();
        } else {
            records = SimklTasteDataSource.getRecords(context, preferences, force);
        }

        // Empty records together with lastFetchOutcome 2 produce an empty summary. It is persisted
        // into the requested slot and file, replacing any cached profile.
        if (records.isEmpty() && SimklTasteDataSource.lastFetchOutcome == 2) {
            final TasteProfile summary = DerType.summarize(userId, Collections.emptyList(), null, 12);
            persistProfile(summary, mediaType);
            if (callback != null) ProfileCallback.complete(callback, summary);
            return summary;
        }

        // For other empty fetches it reuses a cached profile for this user that analyzed at least
        // one movie or show. Failing that, it goes on to build from the empty list.
        if (records.isEmpty()) {
            final TasteProfile cached = getProfile(mediaType);
            if (cached != null && cached.getUserId().equals(userId) && (cached.getTotalMoviesAnalyzed() + cached.getTotalShowsAnalyzed()) > 0) {
                if (callback != null) ProfileCallback.complete(callback, cached);
                return cached;
            }
        }

        // Load the enriched seed cache from disk once
        if (!ScopeRegistry.loaded) {
            // Double-checked under the registry's lock. loaded is set in finally, so a corrupt
            // cache file is logged once and not retried on every build. Keys are "m_" or "t_" plus
            // the TMDb id, and ids of 0 or below are skipped.
            synchronized (ScopeRegistry.registry) {
                if (!ScopeRegistry.loaded) {
                    try {
                        final File seedCacheFile = new File(new File(context.getFilesDir(), "taste"), "tmdb_enriched_seeds.json");
                        if (seedCacheFile.exists()) {
                            final JSONArray seedArray = new JSONArray(FileUtils.readText(seedCacheFile, Charsets.UTF_8));
                            for (int i = 0, size = seedArray.length(); i < size; i++) {
                                final JSONObject obj = seedArray.optJSONObject(i);
                                if (obj == null) continue;
                                final EnrichedSeedMetadata metadata = EnrichedSeedMetadata.fromJson(obj);
                                final int seedTmdbId = metadata.getTmdbId();
                                if (seedTmdbId <= 0) continue;
                                ScopeRegistry.registry.put((metadata.isMovie() ? "m" : "t") + "_" + seedTmdbId, metadata);
                            }
                        }
                    } catch (Exception e) {
                        android.util.Log.w("TmdbSeedEnricher", "Error loading enriched seed cache: " + e.getMessage());
                    } finally {
                        ScopeRegistry.loaded = true;
                    }
                }
            }
        }
        
        // Only records with a positive TMDb id can be looked up or fetched.
        final java.util.List<WatchEntry> recordsWithTmdb = new java.util.ArrayList<>();
        for (WatchEntry r : records) {
            Integer tmdb = r.getTmdbId();
            if (tmdb != null && tmdb > 0) {
                recordsWithTmdb.add(r);
            }
        }
        // Newest watchedAt comes first and records without a date sort last. Only the 50 newest
        // are considered for fetching.
        final Comparator<WatchEntry> comparator = Comparator.comparing(
            WatchEntry::getWatchedAt,
            Comparator.nullsLast(Comparator.reverseOrder())
        );
        
        final java.util.List<WatchEntry> topRecords = recordsWithTmdb.stream()
            .sorted(comparator)
            .limit(50)
            .collect(Collectors.toList());
            
        int fetchedCount = 0;
        boolean changed = false;
        final int MAX_FETCH = 12;
        
        // Cached keys are skipped without using budget. fetchedCount grows only on a successful
        // parse, so failed requests do not count against the cap of 12. For example, with 20
        // uncached seeds and the first 5 failing, requests continue until 12 succeed.
        for (WatchEntry r : topRecords) {
            Integer tmdbIdNull = r.getTmdbId();
            if (tmdbIdNull == null) continue;
            int tmdbId = tmdbIdNull;
            boolean isMovie = r.getContentType() == MediaType.MOVIE;
            String key = (isMovie ? "m" : "t") + "_" + tmdbId;
            
            if (ScopeRegistry.registry.containsKey(key)) {
                continue;
            }
            
            if (fetchedCount >= MAX_FETCH) {
                break;
            }
            
            // Requests the movie or tv detail endpoint, depending on the record's content type,
            // with English metadata.
            String urlStr = "https://api.themoviedb.org/3/" + (isMovie ? "movie" : "tv") + "/" + tmdbId + "?api_key=YOUR_TMDB_API_KEY&language=en-US";
            
            EnrichedSeedMetadata parsedMetadata = null;
            java.net.HttpURLConnection connection = null;
            try {
                java.net.URL url = new java.net.URL(urlStr);
                connection = (java.net.HttpURLConnection) url.openConnection();
                // Each request may wait 3 s to connect and 3 s to read on the calling thread.
                // Android rejects network access on the main thread.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                
                // Any non-200 response leaves parsedMetadata null. The seed stays uncached and is
                // tried again on a later build.
                if (connection.getResponseCode() == 200) {
                    try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(connection.getInputStream(), Charsets.UTF_8), 8192)) {
                        final String responseBody = StreamUtils.readAll(reader);
                        final org.json.JSONObject json = new org.json.JSONObject(responseBody);
                        final java.util.List<String> genres = new java.util.ArrayList<>();
                        final org.json.JSONArray genresArray = json.optJSONArray("genres");
                        if (genresArray != null) {
                            for (int i = 0, size = genresArray.length(); i < size; i++) {
                                final org.json.JSONObject obj = genresArray.optJSONObject(i);
                                // Genre elements that are not objects, or whose name is blank, are
                                // skipped. Kept names are trimmed.
                                final String name = obj != null ? obj.optString("name", "") : null;
                                if (name == null || StringUtils.isBlank(name)) continue;
                                genres.add(StringUtils.trim(name).toString());
                            }
                        }
                        String originalLanguage = json.optString("original_language");
                        // A blank original_language is stored as null, so the record's own value
                        // or nothing is used later.
                        if (StringUtils.isBlank(originalLanguage)) originalLanguage = null;
                        
                        String rDate = json.optString(isMovie ? "release_date" : "first_air_date");
                        // The year is taken from the first four characters of the date, so
                        // "1999-10-15" gives 1999.
                        Integer releaseYear = IntParser.parseOrNull(StringUtils.take(rDate, 4));
                        
                        final JSONObject coll = json.optJSONObject("belongs_to_collection");
                        // A collection is kept only when its id is positive, and its name only
                        // when non-blank.
                        final Integer collectionId = coll != null && (int)coll.optInt("id", 0) > 0 ? coll.optInt("id", 0) : null;
                        final String collectionName = coll != null && coll.optString("name") != null && !StringUtils.isBlank(coll.optString("name")) ? coll.optString("name") : null;
                        
                        parsedMetadata = new EnrichedSeedMetadata(tmdbId, isMovie, genres, originalLanguage, releaseYear, collectionId, collectionName);
                    }
                }
            } catch (Exception e) {
                android.util.Log.w("TmdbSeedEnricher", "Failed to enrich TMDb seed " + tmdbId + ": " + e.getMessage());
            } finally {
                if (connection != null) {
                    // Runs on success and on failure: it closes any error stream and then
                    // disconnects.
                    final java.io.InputStream errorStream = connection.getErrorStream();
                    if (errorStream != null) {
                        try { errorStream.close(); } catch (java.io.IOException ignored) { }
                    }
                    connection.disconnect();
                }
            }
            
            if (parsedMetadata != null) {
                ScopeRegistry.registry.put(key, parsedMetadata);
                fetchedCount++;
                changed = true;
            }
        }
        
        // The full registry is rewritten, and only when this run added at least one entry.
        if (changed) {
            try {
                final java.io.File cacheDir = new java.io.File(context.getFilesDir(), "taste");
                cacheDir.mkdirs();
                final java.io.File cacheFile = new java.io.File(cacheDir, "tmdb_enriched_seeds.json");
                final org.json.JSONArray cacheJson = new org.json.JSONArray();
                for (EnrichedSeedMetadata metadata : ScopeRegistry.registry.values()) {
                    cacheJson.put(metadata.toJson());
                }
                FileUtils.writeText(cacheFile, cacheJson.toString());
            } catch (Exception e) {
                LauncherUtils2.logWarning("Error persisting enriched seed cache: ", e.getMessage(), "TmdbSeedEnricher");
            }
        }

        // Record values win over fetched ones. Genres are concatenated record-first and
        // deduplicated in order: ["Drama"] plus ["Drama", "Crime"] gives ["Drama", "Crime"].
        // Records without cached metadata pass through unchanged.
        final List<WatchEntry> enrichedRecords = new ArrayList<>(records.size());
        for (final WatchEntry r : records) {
            final Integer tmdbId = r.getTmdbId();
            if (tmdbId != null && tmdbId > 0) {
                final boolean isMovie = r.getContentType() == MediaType.MOVIE;
                final String key = (isMovie ? "m" : "t") + "_" + tmdbId;
                final EnrichedSeedMetadata metadata = ScopeRegistry.registry.get(key);
                if (metadata != null) {
                    final List<String> mergedGenres;
                    if (r.getGenres().isEmpty()) {
                        mergedGenres = metadata.getGenres();
                    } else {
                        final List<String> combined = CollectionUtils.plus(r.getGenres(), metadata.getGenres());
                        mergedGenres = CollectionUtils.toList(new LinkedHashSet<>(combined));
                    }
                    final String originalLanguage = r.getOriginalLanguage() != null ? r.getOriginalLanguage() : metadata.getOriginalLanguage();
                    final Integer year = r.getYear() != null ? r.getYear() : metadata.getReleaseYear();
                    enrichedRecords.add(WatchEntry.copy(r, year, originalLanguage, mergedGenres, null, 0, null, null, 16047));
                    continue;
                }
            }
            enrichedRecords.add(r);
        }

        // All three profiles are built and persisted whatever mediaType was asked for. The one
        // matching mediaType is returned.
        final TasteProfile movieProfile = DerType.summarize(userId, enrichedRecords, MediaType.MOVIE, 8);
        final TasteProfile showProfile = DerType.summarize(userId, enrichedRecords, MediaType.SHOW, 8);
        final TasteProfile allProfile = DerType.summarize(userId, enrichedRecords, null, 8);
        
        persistProfile(movieProfile, MediaType.MOVIE);
        persistProfile(showProfile, MediaType.SHOW);
        persistProfile(allProfile, null);

        TasteProfile result;
        if (mediaType == null) {
            result = allProfile;
        } else {
            switch (mediaType) {
                case MOVIE:
                    result = movieProfile;
                    break;
                case SHOW:
                default:
                    result = showProfile;
                    break;
            }
        }

        if (callback != null) ProfileCallback.complete(callback, result);
        return result;
    }

    /** Bit 1 of {@code defaultsMask} turns off forcing, bits 2 and 4 drop the callback and media type. */
    public static TasteProfile buildProfileWithDefaults(final TasteProfileRepository repository, final ProfileCallback callback, final MediaType mediaType, final int defaultsMask) {
        // Each set bit replaces one argument with its default. For example, a mask of 6 keeps
        // force true because bit 1 is clear, and passes a null callback and a null mediaType.
        return repository.buildProfile((defaultsMask & 1) == 0, (defaultsMask & 2) != 0 ? null : callback, (defaultsMask & 4) != 0 ? null : mediaType);
    }

    /**
     * A blank userId in the profile falls back to the current account name. The slot and
     * profileKey are updated before the write, so memory reflects the profile even if the file
     * write fails.
     */
    public void persistProfile(@NonNull final TasteProfile profile, @Nullable final MediaType mediaType) {
        String userId = profile.getUserId();
        if (StringUtils.isBlank(userId)) {
            userId = SimklAuth.getAccountName(preferences);
        }
        profileKey = userId;
        if (mediaType == null) {
            allProfile = profile;
        } else {
            switch (mediaType) {
                case MOVIE:
                    moviesProfile = profile;
                    break;
                case SHOW:
                default:
                    showsProfile = profile;
                    break;
            }
        }
        
        try {
            final File file = profileFile(mediaType, userId);
            final File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            
            final JSONObject json = profile.toJson();
            final String jsonString = json.toString();
            FileUtils.writeText(file, jsonString);
        } catch (final Exception e) {
            android.util.Log.e("TasteProfileRepo", "Failed to persist TasteProfile: " + e.getMessage());
        }
    }

    @NonNull
    public File profileFile(@Nullable final MediaType mediaType, @NonNull final String userId) {
        final File dir = new File(context.getFilesDir(), "taste");
        final String safeUserId = userId.replaceAll("[^a-zA-Z0-9._-]", "_");
        final String suffix;
        if (mediaType == null) {
            suffix = "";
        } else {
            switch (mediaType) {
                case MOVIE:
                    suffix = "_movies";
                    break;
                case SHOW:
                default:
                    suffix = "_shows";
                    break;
            }
        }
        return new File(dir, "profile" + suffix + "_" + safeUserId + ".json");
    }

    /**
     * Process-wide slots, read and written from any thread. volatile makes each assignment visible
     * to other threads. profileKey names the account that getProfile assumes the slots belong to.
     */
    public static volatile TasteProfile allProfile = null;
    public static volatile TasteProfile moviesProfile = null;
    public static volatile TasteProfile showsProfile = null;
    public static volatile String profileKey = null;

    /** Drops the in-memory profiles (all, movies, shows) and their account key. */
    public static void clearCache() {
        allProfile = null;
        moviesProfile = null;
        showsProfile = null;
        profileKey = null;
    }
}
