/*
 * Builds recommendation candidates for one media type by querying TMDb through three channels run
 * in order. The first asks for recommendations based on well-rated watch-history titles, the
 * second runs a discover query shaped by the profile's genres and languages, and the third runs a
 * discover query for highly rated titles. Each channel runs in its own try block, so one that
 * fails is logged and the others still run. fetchTmdbResults turns each response into
 * ScoredCandidate objects, and addCandidate merges them into a shared seen map, result list and
 * CandidateStats. The first candidate stored under a dedupe key wins, so earlier channels take
 * precedence for the same title.
 */
package com.quavadex.launcher;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members: the two genre tables and the three methods that source, parse and
 * merge candidates.
 */
public final class CandidateProvider {

    /**
     * Maps a movie genre id to its display name. It turns profile genre names into ids for the
     * discover filter and turns result genre_ids into the genre text on each CatalogItem.
     */
    public static final Map<Integer, String> MOVIE_GENRES;

    /**
     * Maps a TV genre id to its display name. It reuses several of the movie ids, such as
     * Animation, Comedy and Drama, and adds TV-only ids like Kids, News, Reality, Soap and Talk.
     */
    public static final Map<Integer, String> TV_GENRES;

    static {
        Integer actionId = 28;
        Integer adventureId = 12;
        Integer animationId = 16;
        Integer comedyId = 35;
        Integer crimeId = 80;
        Integer documentaryId = 99;
        Integer dramaId = 18;
        Integer familyId = 10751;
        Integer fantasyId = 14;
        Integer historyId = 36;
        Integer horrorId = 27;
        Integer musicId = 10402;
        Integer mysteryId = 9648;
        Integer romanceId = 10749;
        Integer scienceFictionId = 878;
        Integer tvMovieId = 10770;
        Integer thrillerId = 53;
        Integer warId = 10752;
        Integer westernId = 37;
        MOVIE_GENRES = CapacityHelper.mapOf(new CatalogRowData(actionId, "Action"), new CatalogRowData(adventureId, "Adventure"), new CatalogRowData(animationId, "Animation"), new CatalogRowData(comedyId, "Comedy"), new CatalogRowData(crimeId, "Crime"), new CatalogRowData(documentaryId, "Documentary"), new CatalogRowData(dramaId, "Drama"), new CatalogRowData(familyId, "Family"), new CatalogRowData(fantasyId, "Fantasy"), new CatalogRowData(historyId, "History"), new CatalogRowData(horrorId, "Horror"), new CatalogRowData(musicId, "Music"), new CatalogRowData(mysteryId, "Mystery"), new CatalogRowData(romanceId, "Romance"), new CatalogRowData(scienceFictionId, "Science Fiction"), new CatalogRowData(tvMovieId, "TV Movie"), new CatalogRowData(thrillerId, "Thriller"), new CatalogRowData(warId, "War"), new CatalogRowData(westernId, "Western"));
        Integer actionAdventureId = 10759;
        Integer kidsId = 10762;
        Integer newsId = 10763;
        Integer realityId = 10764;
        Integer sciFiFantasyId = 10765;
        Integer soapId = 10766;
        Integer talkId = 10767;
        Integer warPoliticsId = 10768;
        // The TV table reuses the id locals declared for the movie table wherever the two share a
        // genre, so each shared id is defined in one place.
        TV_GENRES = CapacityHelper.mapOf(new CatalogRowData(actionAdventureId, "Action & Adventure"), new CatalogRowData(animationId, "Animation"), new CatalogRowData(comedyId, "Comedy"), new CatalogRowData(crimeId, "Crime"), new CatalogRowData(documentaryId, "Documentary"), new CatalogRowData(dramaId, "Drama"), new CatalogRowData(familyId, "Family"), new CatalogRowData(kidsId, "Kids"), new CatalogRowData(mysteryId, "Mystery"), new CatalogRowData(newsId, "News"), new CatalogRowData(realityId, "Reality"), new CatalogRowData(sciFiFantasyId, "Sci-Fi & Fantasy"), new CatalogRowData(soapId, "Soap"), new CatalogRowData(talkId, "Talk"), new CatalogRowData(warPoliticsId, "War & Politics"), new CatalogRowData(westernId, "Western"));
    }

    /**
     * Returns the merged, deduplicated candidates for targetType in the order they were first
     * seen. The records supply seeds for channel 1, and the profile's preferred genres and
     * languages shape channel 2. Network and parse failures never propagate: a failing channel
     * simply contributes nothing.
     */
    public static ArrayList sourceCandidates(TasteProfile profile, List<WatchEntry> records, MediaType targetType) {
        ArrayList<ScoredCandidate> candidates = new ArrayList<>();
        LinkedHashMap<String, ScoredCandidate> seen = new LinkedHashMap<>();
        // A single stats object is shared by all three channels through addCandidate, so the
        // summary log at the end covers the whole run.
        CandidateStats stats = new CandidateStats(targetType);
        // Page offset (0..2) that shifts with the half-day and the current second
        int timeSeed = ((int) (System.currentTimeMillis() / 43200000)) + ((int) ((System.currentTimeMillis() / 1000) % 100));
        // Worked example: a half-day count of 40000 plus a seconds remainder of 37 gives 40037,
        // and 40037 % 3 is 2. That makes page 3 and nextPage 4, so repeated calls rotate through
        // pages 1 to 4 rather than always showing page 1.
        int pageOffset = timeSeed % 3;
        int page = pageOffset + 1;
        int nextPage = pageOffset + 2;
        boolean isMovie = targetType == MediaType.MOVIE;
        String mediaPath = isMovie ? "movie" : "tv";
        try {
            ArrayList<WatchEntry> seedRecords = new ArrayList<>();
            Iterator<WatchEntry> it = records.iterator();
            while (it.hasNext()) {
                WatchEntry next = it.next();
                boolean isSeed = true;
                // For a movie target only MOVIE records qualify. For a TV target both SHOW and
                // MIXED records qualify, because the ternary binds looser than the ||.
                if (isMovie ? next.contentType == MediaType.MOVIE : next.contentType == MediaType.SHOW || next.contentType == MediaType.MIXED) {
                    Integer tmdbId = next.tmdbId;
                    if (tmdbId != null && tmdbId.intValue() > 0) {
                        Integer rating = next.personalRating;
                        // A record stays a seed if its personal rating is at least 7 or its status
                        // is 1. For example, rating 6 with status 1 is kept, rating 6 with status
                        // 2 is dropped, and no rating with status 0 is dropped.
                        if ((rating == null || rating.intValue() < 7) && next.status != 1) {
                            isSeed = false;
                        }
                        if (isSeed) {
                            seedRecords.add(next);
                        }
                    }
                }
            }
            // The comparator chain decides which seeds come first, and therefore which five
            // survive the cap below.
            List sortedSeeds = CollectionUtils.sortedWith(seedRecords, new ComparatorWrapper(6, new SortComparator(5)));
            ArrayList<WatchEntry> selectedSeeds = new ArrayList<>();
            LinkedHashSet<Integer> collectionIds = new LinkedHashSet<>();
            Iterator sortedIterator = sortedSeeds.iterator();
            // Up to five seeds, at most one per collection
            while (true) {
                Integer collectionId = null;
                if (!sortedIterator.hasNext()) {
                    break;
                }
                WatchEntry record = (WatchEntry) sortedIterator.next();
                // The size check runs after next(), so at most five seeds are ever selected and
                // the rest of the sorted list is ignored.
                if (selectedSeeds.size() >= 5) {
                    break;
                }
                Number tmdbId = record.tmdbId;
                if (tmdbId != null) {
                    int id = tmdbId.intValue();
                    String prefix = isMovie ? "m" : "t";
                    // The key has the form "m_<id>" or "t_<id>" and must match how enriched seed
                    // metadata is stored in ScopeRegistry. Only a cache hit supplies a collection
                    // id.
                    String cacheKey = prefix + "_" + id;
                    EnrichedSeedMetadata metadata = (EnrichedSeedMetadata) ScopeRegistry.registry.get(cacheKey);
                    if (metadata != null) {
                        collectionId = metadata.collectionId;
                    }
                }
                // A seed with no known collection, or a non-positive collection id, is always
                // taken. Otherwise add() returns false for a collection already used, so a second
                // film from the same collection is skipped.
                if (collectionId == null || collectionId.intValue() <= 0 || collectionIds.add(collectionId)) {
                    selectedSeeds.add(record);
                }
            }
            for (WatchEntry seed : selectedSeeds) {
                Number tmdbId = seed.tmdbId;
                if (tmdbId != null) {
                    String url = "https://api.themoviedb.org/3/" + mediaPath + '/' + tmdbId.intValue() + "/recommendations?api_key=YOUR_TMDB_API_KEY&language=en-US";
                    String seedKey = seed.key();
                    Integer seedRating = seed.personalRating;
                    // Each seed contributes at most its first 12 recommendations. A seed without a
                    // personal rating is treated as an 8 when its rating is attached to those
                    // candidates.
                    Iterator recommendations = CollectionUtils.take(fetchTmdbResults(url, targetType, seedKey, Integer.valueOf(seedRating != null ? seedRating.intValue() : 8)), 12).iterator();
                    while (recommendations.hasNext()) {
                        addCandidate(stats, seen, candidates, (ScoredCandidate) recommendations.next(), "seed_recommendations");
                    }
                }
            }
        } catch (Exception e) {
            // The warning covers every failure in the seed channel, including a null record list
            // or tmdbId, and processing then moves on to channel 2.
            LauncherUtils2.logWarning("Channel 1 Seed Recommendations error: ", e.getMessage(), "CandidateProvider");
        }
        try {
            Map<Integer, String> genreMap = isMovie ? MOVIE_GENRES : TV_GENRES;
            List<GenrePreference> genres = profile.preferredGenres;
            ArrayList<Integer> genreIds = new ArrayList<>();
            // Each preferred genre name is matched against the display names of the genre table
            // for the target type. Names with no match are skipped, so the id list can end up
            // shorter than the preference list or empty.
            for (GenrePreference genre : genres) {
                Map.Entry<Integer, String> match = null;
                for (Map.Entry<Integer, String> entry : genreMap.entrySet()) {
                    if (StringExt.matches(entry.getValue(), genre.name)) {
                        match = entry;
                        break;
                    }
                }
                Integer genreId = match != null ? match.getKey() : null;
                if (genreId != null) {
                    genreIds.add(genreId);
                }
            }
            // Only the first three matched ids are used, joined with a pipe. With no matches the
            // genre filter is left off entirely rather than sent empty.
            Collection topGenreIds = CollectionUtils.take(genreIds, 3);
            String genreFilter = !topGenreIds.isEmpty() ? "&with_genres=" + CollectionUtils.joinToString(topGenreIds, "|", null, 62) : "";
            // TV discovery excludes the Reality, Soap, Talk and News ids from TV_GENRES. Movie
            // discovery excludes nothing.
            String excludedGenres = isMovie ? "" : "&without_genres=10764,10766,10767,10763";
            int minVotes = isMovie ? 100 : 30;
            Set languageEntries = profile.preferredLanguages.entrySet();
            ArrayList namedLanguages = new ArrayList();
            for (Object obj : languageEntries) {
                // Language entries with a blank key are dropped before sorting, so they can never
                // become the primary or secondary language.
                if (!StringUtils.isBlank((CharSequence) ((Map.Entry) obj).getKey())) {
                    namedLanguages.add(obj);
                }
            }
            List sortedLanguages = CollectionUtils.sortedWith(namedLanguages, new SortComparator(6));
            Map.Entry topLanguage = (Map.Entry) CollectionUtils.firstOrNull(sortedLanguages);
            String primaryLanguage;
            // The first sorted entry becomes the primary language. With no usable entry the query
            // falls back to "en".
            if (topLanguage == null || (primaryLanguage = (String) topLanguage.getKey()) == null) {
                primaryLanguage = "en";
            }
            // All sorted entries except the first become the candidates for a secondary language.
            // With none there is nothing to scan, and with exactly one the single last entry is
            // used without copying the list.
            int remaining = sortedLanguages.size() - 1;
            Iterable otherLanguages;
            if (remaining <= 0) {
                otherLanguages = EmptyLists.EMPTY;
            } else if (remaining == 1) {
                otherLanguages = zw.x(CollectionUtils.last(sortedLanguages));
            } else {
                ArrayList rest = new ArrayList(remaining);
                // Random-access lists are copied by index, and other lists by an iterator that
                // starts at position 1. Both skip the primary entry.
                if (sortedLanguages instanceof RandomAccess) {
                    int size = sortedLanguages.size();
                    for (int index = 1; index < size; index++) {
                        rest.add(sortedLanguages.get(index));
                    }
                } else {
                    Iterator listIterator = sortedLanguages.listIterator(1);
                    while (listIterator.hasNext()) {
                        rest.add(listIterator.next());
                    }
                }
                otherLanguages = rest;
            }
            String secondaryLanguage = null;
            for (Object obj : otherLanguages) {
                Map.Entry entry = (Map.Entry) obj;
                // The secondary language is the first remaining entry whose numeric value is at
                // least 0.15. Entries below that add no extra query.
                if (((Number) entry.getValue()).doubleValue() >= 0.15d) {
                    secondaryLanguage = (String) entry.getKey();
                    break;
                }
            }
            // Both primary-language queries share the same filters: popularity order, a minimum of
            // 100 votes for movies or 30 for TV, and an average of 7.0 or more. They differ only
            // in page and nextPage, so two consecutive pages are fetched.
            String firstPageUrl = "https://api.themoviedb.org/3/discover/" + mediaPath + "?api_key=YOUR_TMDB_API_KEY&language=en-US" + genreFilter + excludedGenres + "&with_original_language=" + primaryLanguage + "&sort_by=popularity.desc&vote_count.gte=" + minVotes + "&vote_average.gte=7.0&page=" + page;
            String secondPageUrl = "https://api.themoviedb.org/3/discover/" + mediaPath + "?api_key=YOUR_TMDB_API_KEY&language=en-US" + genreFilter + excludedGenres + "&with_original_language=" + primaryLanguage + "&sort_by=popularity.desc&vote_count.gte=" + minVotes + "&vote_average.gte=7.0&page=" + nextPage;
            Iterator firstPage = fetchTmdbResults(firstPageUrl, targetType, null, null).iterator();
            while (firstPage.hasNext()) {
                addCandidate(stats, seen, candidates, (ScoredCandidate) firstPage.next(), "personalized_discover");
            }
            Iterator secondPage = fetchTmdbResults(secondPageUrl, targetType, null, null).iterator();
            while (secondPage.hasNext()) {
                addCandidate(stats, seen, candidates, (ScoredCandidate) secondPage.next(), "personalized_discover");
            }
            // The secondary language gets one query, always page 1, and only when it differs from
            // the primary language, so the same pages are not fetched twice.
            if (secondaryLanguage != null && !secondaryLanguage.equals(primaryLanguage)) {
                Iterator secondaryResults = fetchTmdbResults("https://api.themoviedb.org/3/discover/" + mediaPath + "?api_key=YOUR_TMDB_API_KEY&language=en-US" + genreFilter + excludedGenres + "&with_original_language=" + secondaryLanguage + "&sort_by=popularity.desc&vote_count.gte=" + minVotes + "&vote_average.gte=7.0&page=1", targetType, null, null).iterator();
                while (secondaryResults.hasNext()) {
                    addCandidate(stats, seen, candidates, (ScoredCandidate) secondaryResults.next(), "personalized_discover");
                }
            }
        } catch (Exception e2) {
            LauncherUtils2.logWarning("Channel 2 Personalized Discover error: ", e2.getMessage(), "CandidateProvider");
        }
        try {
            // The acclaimed channel ignores the taste profile. It applies the same TV genre
            // exclusions but sorts by average rating with stricter vote floors (500 for movies, 80
            // for TV, and an average of 7.5 or more) and fetches only the rotating page.
            String excludedGenres = isMovie ? "" : "&without_genres=10764,10766,10767,10763";
            int minVotes = isMovie ? 500 : 80;
            String acclaimedUrl = "https://api.themoviedb.org/3/discover/" + mediaPath + "?api_key=YOUR_TMDB_API_KEY&language=en-US" + excludedGenres + "&sort_by=vote_average.desc&vote_count.gte=" + minVotes + "&vote_average.gte=7.5&page=" + page;
            MediaType type = targetType;
            Iterator acclaimed = fetchTmdbResults(acclaimedUrl, type, null, null).iterator();
            while (acclaimed.hasNext()) {
                addCandidate(stats, seen, candidates, (ScoredCandidate) acclaimed.next(), "acclaimed_classics");
            }
        } catch (Exception e3) {
            LauncherUtils2.logWarning("Channel 3 Acclaimed Classics error: ", e3.getMessage(), "CandidateProvider");
        }
        // The summary logs the unique count per channel and the number of duplicates dropped
        // across all channels.
        StringBuilder sb = new StringBuilder("Sourced ");
        sb.append(candidates.size());
        sb.append(" candidates for ");
        sb.append(targetType);
        sb.append(" (Seeds: ");
        LauncherUtils2.appendAllParts(sb, stats.seedCount, ", Discover: ", stats.discoverCount, ", Acclaimed: ");
        sb.append(stats.acclaimedCount);
        sb.append(", Dupes: ");
        sb.append(stats.dupeCount);
        sb.append(")");
        Log.i("CandidateProvider", sb.toString());
        return candidates;
    }

    /**
     * Records every incoming candidate in the stats and then keeps it only if its dedupe key is
     * new. A duplicate is not added again, but its seed titles and ratings are merged into the
     * candidate already kept, so a title recommended by several seeds remembers all of them.
     */
    public static final void addCandidate(CandidateStats stats, LinkedHashMap<String, ScoredCandidate> seen, ArrayList<ScoredCandidate> candidates, ScoredCandidate candidate, String channel) {
        // The total, rating and language counters are updated before deduplication, so they
        // include duplicates.
        stats.totalCount++;
        Double rating = candidate.ratingValue;
        Collection seedKeys = candidate.seedTitles;
        // A missing or non-positive rating counts as unrated. Otherwise the rating source decides
        // the counter, and any source other than 1 or 2 is counted in neither.
        if (rating == null || !(rating.doubleValue() > 0.0d)) {
            stats.unratedCount++;
        } else if (candidate.ratingSource == 1) {
            stats.primaryRatedCount++;
        } else if (candidate.ratingSource == 2) {
            stats.secondaryRatedCount++;
        }
        String language = candidate.originalLanguage;
        if (language != null) {
            Map counts = stats.languageCounts;
            Integer count = (Integer) counts.get(language);
            counts.put(language, Integer.valueOf((count != null ? count.intValue() : 0) + 1));
        }
        CatalogItem catalogItem = candidate.item;
        // Dedupe key: IMDb id, else TMDb id, else type/title/year
        String dedupeKey = catalogItem.getCleanImdb();
        // Example fallbacks: a movie with TMDb id 603 and no IMDb id gets the key "m_603". An item
        // with neither id gets type, title and year joined by underscores, and a null year appears
        // as the text "null".
        if (dedupeKey == null) {
            Number movieId = catalogItem.getTmdbMovieId();
            if (movieId != null) {
                dedupeKey = LauncherUtils2.concatInt("m_", movieId.intValue());
            } else {
                Number tvId = catalogItem.getTmdbTvId();
                if (tvId != null) {
                    dedupeKey = LauncherUtils2.concatInt("t_", tvId.intValue());
                } else {
                    dedupeKey = null;
                }
            }
            if (dedupeKey == null) {
                dedupeKey = catalogItem.getType() + "_" + catalogItem.getTitle() + "_" + catalogItem.getYear();
            }
        }
        // The seen map and the candidates list are updated together, so the list holds exactly the
        // first candidate stored under each key.
        ScoredCandidate existing = seen.get(dedupeKey);
        if (existing == null) {
            seen.put(dedupeKey, candidate);
            candidates.add(candidate);
            stats.uniqueCount++;
            // The switch compares hash codes first and then confirms with equals. A channel name
            // other than the three known ones is still kept and counted as unique but adds to no
            // channel counter.
            switch (channel.hashCode()) {
                case -1974609396:
                    if (channel.equals("seed_recommendations")) {
                        stats.seedCount++;
                        break;
                    }
                    break;
                case -1003168904:
                    if (channel.equals("personalized_discover")) {
                        stats.discoverCount++;
                        break;
                    }
                    break;
                case -638491609:
                    if (channel.equals("acclaimed_classics")) {
                        stats.acclaimedCount++;
                        break;
                    }
                    break;
            }
            return;
        }
        stats.dupeCount++;
        // Only candidates that carry seed keys change the existing entry. A duplicate from a
        // discover channel is dropped with no other effect.
        if (!seedKeys.isEmpty()) {
            existing.seedTitles.addAll(seedKeys);
            existing.seedRatings.addAll(candidate.seedRatings);
        }
    }

    /**
     * Fetches one TMDb list URL and maps each entry of its "results" array to a ScoredCandidate. A
     * non-200 status, a network error or a missing results array all yield an empty list. A JSON
     * error partway through returns the candidates parsed before it.
     */
    public static List fetchTmdbResults(String urlStr, MediaType fallbackType, String seedKey, Integer seedRating) {
        String jsonResponse;
        HttpURLConnection httpConnection = null;
        try {
            URLConnection connection = new URL(urlStr).openConnection();
            httpConnection = (HttpURLConnection) connection;
            // Both timeouts are four seconds, so a slow server fails this call quickly instead of
            // blocking the whole sourcing run.
            httpConnection.setConnectTimeout(4000);
            httpConnection.setReadTimeout(4000);
            httpConnection.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            if (httpConnection.getResponseCode() != 200) {
                jsonResponse = null;
            } else {
                InputStream inputStream = httpConnection.getInputStream();
                Charset charset = java.nio.charset.StandardCharsets.UTF_8;
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                try {
                    jsonResponse = StreamUtils.readText(bufferedReader);
                } catch (Throwable readError) {
                    // If reading fails, the reader is closed with the read error as the primary
                    // exception before it is rethrown to the outer catch.
                    kotlin.io.CloseableKt.closeFinally(bufferedReader, readError);
                    throw readError;
                }
                bufferedReader.close();
            }
        } catch (Exception e) {
            // The api_key query value is masked before the URL is logged.
            Log.w("CandidateProvider", "Network error fetching " + urlStr.replaceAll("api_key=[^&]*", "api_key=***") + ": " + e.getMessage());
            jsonResponse = null;
        } finally {
            // The connection is disconnected on every path, including a non-200 status and a
            // network error.
            if (httpConnection != null) httpConnection.disconnect();
        }
        ArrayList results = new ArrayList();
        if (jsonResponse == null) {
            return EmptyLists.EMPTY;
        }
        try {
            JSONArray resultsArray = new JSONObject(jsonResponse).optJSONArray("results");
            if (resultsArray == null) {
                return EmptyLists.EMPTY;
            }
            int length = resultsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject result = resultsArray.optJSONObject(i);
                if (result != null) {
                    // Entries with a missing or non-positive id are skipped, since the id is
                    // needed for both the item id and the dedupe key.
                    int rawId = result.optInt("id", 0);
                    Integer tmdbId = rawId > 0 ? Integer.valueOf(rawId) : null;
                    if (tmdbId != null) {
                        int id = tmdbId.intValue();
                        String mediaTypeName = result.optString("media_type", "");
                        boolean isMovieResult = zw.c(mediaTypeName, "movie");
                        MediaType movieType = MediaType.MOVIE;
                        MediaType resultType;
                        // The entry's own media_type wins. Without it, a MIXED request decides by
                        // the presence of a "title" field, which marks a movie. Any other request
                        // type applies to the entry as is.
                        if (isMovieResult) {
                            resultType = movieType;
                        } else if (zw.c(mediaTypeName, "tv")) {
                            resultType = MediaType.SHOW;
                        } else if (fallbackType == MediaType.MIXED) {
                            resultType = result.has("title") ? movieType : MediaType.SHOW;
                        } else {
                            resultType = fallbackType;
                        }
                        // Movies are titled from "title" and shows from "name". An entry whose
                        // trimmed title is empty is skipped.
                        String title = StringUtils.trim(result.optString(resultType == movieType ? "title" : "name")).toString();
                        if (title.length() == 0) {
                            continue;
                        } else {
                            String releaseDate = result.optString(resultType == movieType ? "release_date" : "first_air_date");
                            // The year is parsed from the first four characters of the release or
                            // first-air date. A short or non-numeric date gives a null year.
                            Integer year = kotlin.text.StringsKt.toIntOrNull(StringUtils.take(releaseDate, 4));

                            String posterPath = result.optString("poster_path");
                            if (StringUtils.isBlank(posterPath)) {
                                posterPath = null;
                            }

                            String backdropPath = result.optString("backdrop_path");
                            if (StringUtils.isBlank(backdropPath)) {
                                backdropPath = null;
                            }
                            String backdropUrl = null;
                            // The poster and backdrop paths become full image URLs at different
                            // widths, and a blank path leaves the URL null.
                            String posterUrl = posterPath != null ? "https://image.tmdb.org/t/p/w500" + posterPath : null;
                            if (backdropPath != null) {
                                backdropUrl = "https://image.tmdb.org/t/p/w1280" + backdropPath;
                            }
                            // A missing, null or zero vote average becomes a null rating. The
                            // rating text is then left off, and the candidate gets rating source 3
                            // instead of 1.
                            Double rating = result.has("vote_average") && !result.isNull("vote_average") ? Double.valueOf(result.optDouble("vote_average", 0.0d)) : null;
                            Double ratingIfPositive = rating != null && rating.doubleValue() > 0.0d ? rating : null;
                            int voteCount = result.optInt("vote_count", 0);
                            double popularity = result.optDouble("popularity", 0.0d);
                            String originalLanguage = result.optString("original_language", "");
                            String language = !StringUtils.isBlank(originalLanguage) ? originalLanguage : null;
                            String overview = result.optString("overview");
                            String overviewText = !StringUtils.isBlank(overview) ? overview : null;
                            JSONArray genreIds = result.optJSONArray("genre_ids");
                            ArrayList<String> genreNames = new ArrayList<>();
                            boolean hasMusic = false;
                            boolean hasDrama = false;
                            if (genreIds != null) {
                                Map<Integer, String> genreMap = resultType == movieType ? MOVIE_GENRES : TV_GENRES;
                                int genreCount = genreIds.length();
                                for (int j = 0; j < genreCount; j++) {
                                    int genreId = genreIds.optInt(j);
                                    // Music and Drama ids are checked on the raw ids, before the
                                    // name lookup, so the isMusicalDrama flag is set even for an
                                    // id the genre table lacks.
                                    if (genreId == 10402) {
                                        hasMusic = true;
                                    }
                                    if (genreId == 18) {
                                        hasDrama = true;
                                    }
                                    String genreName = genreMap.get(Integer.valueOf(genreId));
                                    if (genreName != null) {
                                        genreNames.add(genreName);
                                    }
                                }
                            }
                            boolean isMusicalDrama = hasMusic && hasDrama;
                            String prefix = resultType == movieType ? "tmdb_m_" : "tmdb_t_";
                            String itemId = prefix + id;
                            String releaseDateOrNull = !StringUtils.isBlank(releaseDate) ? releaseDate : null;
                            Integer movieId = resultType == movieType ? tmdbId : null;
                            Integer tvId = resultType == MediaType.SHOW ? tmdbId : null;
                            String ratingText = ratingIfPositive != null ? String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{ratingIfPositive}, 1)) : null;
                            CatalogItem catalogItem = new CatalogItem(itemId, title, year, releaseDateOrNull, null, movieId, tvId, null, resultType, posterUrl, ratingText, overviewText, null, null, !genreNames.isEmpty() ? CollectionUtils.joinToString(genreNames, ", ", null, 62) : null, null, null, backdropUrl, 110720, null);
                            ArrayList seedKeys = new ArrayList();
                            ArrayList seedRatings = new ArrayList();
                            // The channel label comes from the call itself: any seed key means
                            // seed recommendations, a URL sorted by average rating means acclaimed
                            // classics, and everything else counts as personalized discover.
                            results.add(new ScoredCandidate(catalogItem, ratingIfPositive != null ? 1 : 3, ratingIfPositive, voteCount, language, popularity, seedKey != null ? "seed_recommendations" : urlStr.contains("sort_by=vote_average.desc") ? "acclaimed_classics" : "personalized_discover", seedKeys, seedRatings, 0.0d, isMusicalDrama, 0.0d, "", null, 0, 5));
                            // When a seed key is given, the seed key and its rating go into the
                            // lists passed to this candidate, which lets addCandidate merge them
                            // into a duplicate kept earlier.
                            if (seedKey != null) {
                                seedKeys.add(seedKey);
                                if (seedRating != null) {
                                    seedRatings.add(seedRating);
                                }
                            }
                        }
                    }
                }
            }
            return results;
        } catch (Exception e3) {
            // A parse failure keeps whatever was added to results before the error.
            LauncherUtils2.logWarning("JSON parse error from TMDb: ", e3.getMessage(), "CandidateProvider");
            return results;
        }
    }
}
