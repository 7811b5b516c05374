/*
 * Resolves a free-text title to a TMDB movie or show with blocking requests and posts the outcome
 * to the owner's main handler. A multi search returns candidates, and each movie or tv result is
 * scored on title match, requested type, release year, popularity and votes. The highest positive
 * score wins. For the winner a second request fetches the IMDb id, the result is cached in the
 * owner's resultCache, and a CatalogItem goes to the callback with flag 0. Any error, non-200
 * reply, empty result list or non-positive best score instead posts an unresolved movie item with
 * flag 1.
 */
package com.quavadex.launcher;

import kotlin.Unit;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TmdbResolveTask implements Task {
    public final String query;
    public final MediaType mediaType;
    public final Integer year;
    public final HomeOverride owner;
    public final String cacheKey;
    public final ShowItemCallback callback;

    public TmdbResolveTask(String query, MediaType mediaType, Integer year, HomeOverride owner, String cacheKey, ShowItemCallback callback) {
        this.query = query;
        this.mediaType = mediaType;
        this.year = year;
        this.owner = owner;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    @Override
    public Object execute() {
        String query = this.query;
        HomeOverride owner = this.owner;
        Handler handler = owner.mainHandler;
        HashMap<String, kotlin.Triple> cache = owner.resultCache;
        String cacheKey = this.cacheKey;
        ShowItemCallback callback = this.callback;
        HttpURLConnection connection2 = null;
        try {
            // The query is URL-encoded as UTF-8 so spaces and symbols survive in the query string;
            // the getClass() calls here and below throw NullPointerException on null, which the
            // outer catch turns into the fallback item.
            String encodedQuery = URLEncoder.encode(query, "UTF-8");
            encodedQuery.getClass();
            URLConnection connection = new URL("https://api.themoviedb.org/3/search/multi?api_key=YOUR_TMDB_API_KEY&query=" + encodedQuery).openConnection();
            connection.getClass();
            connection2 = (HttpURLConnection) connection;
            // Four-second connect and read timeouts bound the search request; the details request
            // below uses three seconds.
            connection2.setConnectTimeout(4000);
            connection2.setReadTimeout(4000);
            if (connection2.getResponseCode() == 200) {
                InputStream inputStream = connection2.getInputStream();
                inputStream.getClass();
                Charset charset = java.nio.charset.StandardCharsets.UTF_8;
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                String responseBody;
                // If reading fails, the reader is handed to CloseableUtils.closeFinally with the
                // error before the error is rethrown; on success the reader is closed directly.
                try {
                    responseBody = StreamUtils.readText(bufferedReader);
                } catch (Throwable t) {
                    CloseableUtils.closeFinally(bufferedReader, t);
                    throw t;
                }
                bufferedReader.close();
                // optJSONArray gives null when results is missing, and both null and an empty
                // array skip to the fallback item.
                JSONArray results = new JSONObject(responseBody).optJSONArray("results");
                if (results != null && results.length() > 0) {
                    ArrayList candidates = new ArrayList();
                    // The query and every title go through HomeOverride.normalizeKey, so the
                    // comparisons below work on the same form.
                    String normalizedPackage = HomeOverride.normalizeKey(query);
                    int length = results.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject result = results.getJSONObject(i);
                        String mediaTypeName = result.optString("media_type");
                        // Only movie and tv results with an id above zero become candidates; other
                        // media types are skipped.
                        if (ObjectUtils.areEqual(mediaTypeName, "movie") || ObjectUtils.areEqual(mediaTypeName, "tv")) {
                            int tmdbId = result.optInt("id", 0);
                            if (tmdbId > 0) {
                                boolean isMovie = ObjectUtils.areEqual(mediaTypeName, "movie");
                                // Movies and shows name their title, original title and date
                                // fields differently, so isMovie picks the key set.
                                String title = isMovie ? result.optString("title") : result.optString("name");
                                String originalTitle = isMovie ? result.optString("original_title") : result.optString("original_name");
                                String releaseDate = isMovie ? result.optString("release_date") : result.optString("first_air_date");
                                releaseDate.getClass();
                                // The year comes from the first four characters of the date; when
                                // IntParser.parseOrNull rejects them, releaseYear is null and the
                                // year adjustment is skipped.
                                String yearPrefix = StringUtils.take(releaseDate, 4);
                                Integer releaseYear = IntParser.parseOrNull(yearPrefix);
                                double popularity = result.optDouble("popularity", 0.0d);
                                int voteCount = result.optInt("vote_count", 0);
                                title.getClass();
                                String normalizedPackage2 = HomeOverride.normalizeKey(title);
                                originalTitle.getClass();
                                String normalizedPackage3 = HomeOverride.normalizeKey(originalTitle);
                                // Exact title match scores highest, then prefix, then substring; near-length titles score more.
                                double score;
                                // An empty normalized title never matches, and either the display
                                // title or the original title can qualify a tier, but the length
                                // penalty always uses the display title.
                                if ((normalizedPackage2.length() > 0 && normalizedPackage2.equals(normalizedPackage))
                                        || (normalizedPackage3.length() > 0 && normalizedPackage3.equals(normalizedPackage))) {
                                    score = 10000.0d;
                                } else if ((normalizedPackage2.length() > 0 && StringExt.startsWith(normalizedPackage2, normalizedPackage, false))
                                        || (normalizedPackage3.length() > 0 && StringExt.startsWith(normalizedPackage3, normalizedPackage, false))) {
                                    // E.g. a 12-character normalized title starting with an
                                    // 8-character query scores 3000 - min(4 × 50, 2500) = 2800;
                                    // the floor is 500.
                                    score = (3000.0d - Math.min(Math.abs(normalizedPackage2.length() - normalizedPackage.length()) * 50.0d, 2500.0d)) + 0.0d;
                                } else if ((normalizedPackage2.length() > 0 && StringUtils.contains(normalizedPackage2, normalizedPackage, false))
                                        || (normalizedPackage3.length() > 0 && StringUtils.contains(normalizedPackage3, normalizedPackage, false))) {
                                    // E.g. a 38-character title containing an 8-character query
                                    // scores 1000 - min(30 × 50, 900) = 100, the lowest a
                                    // substring match gets.
                                    score = (1000.0d - Math.min(Math.abs(normalizedPackage2.length() - normalizedPackage.length()) * 50.0d, 900.0d)) + 0.0d;
                                } else {
                                    score = 0.0d;
                                }
                                MediaType requestedType = this.mediaType;
                                // With no requested type the score is unchanged; a wrong type
                                // makes a prefix or substring score negative before year,
                                // popularity and votes are added.
                                if (requestedType != null) {
                                    if ((requestedType == MediaType.MOVIE && isMovie) || (requestedType == MediaType.SHOW && !isMovie)) {
                                        score += 5000.0d;
                                    } else {
                                        score -= 5000.0d;
                                    }
                                }
                                Integer year = this.year;
                                // Beyond two years each year off costs 100, capped at 3000; e.g. 5
                                // years off subtracts 500 and 40 years off subtracts 3000.
                                if (year != null && releaseYear != null) {
                                    int abs = Math.abs(releaseYear.intValue() - year.intValue());
                                    if (abs == 0) {
                                        score += 8000.0d;
                                    } else if (abs == 1) {
                                        score += 4000.0d;
                                    } else if (abs == 2) {
                                        score += 1000.0d;
                                    } else {
                                        double penalty = abs * 100.0d;
                                        if (penalty > 3000.0d) {
                                            penalty = 3000.0d;
                                        }
                                        score -= penalty;
                                    }
                                }
                                // Popularity adds at most 1000 and votes at most 500. E.g. exact
                                // title, matching type and year, popularity 35 and 2000 votes:
                                // 10000 + 5000 + 8000 + 350 + 500 = 23850.
                                double withPopularity = (MathUtils.clamp(popularity, 0.0d, 100.0d) * 10.0d) + score;
                                candidates.add(new ScoredMatch(tmdbId, isMovie, title, releaseYear, (MathUtils.clampInt(voteCount, 0, 1000) * 0.5d) + withPopularity));
                            }
                        }
                    }
                    // Linear search for the highest score; the strict comparison keeps the earlier
                    // candidate on a tie, and an empty list leaves best null.
                    Iterator iterator = candidates.iterator();
                    Object bestCandidate = null;
                    if (iterator.hasNext()) {
                        bestCandidate = iterator.next();
                        if (iterator.hasNext()) {
                            double bestScore = ((ScoredMatch) bestCandidate).score;
                            do {
                                Object candidate = iterator.next();
                                double candidateScore = ((ScoredMatch) candidate).score;
                                if (Double.compare(bestScore, candidateScore) < 0) {
                                    bestCandidate = candidate;
                                    bestScore = candidateScore;
                                }
                            } while (iterator.hasNext());
                        }
                    }
                    ScoredMatch best = (ScoredMatch) bestCandidate;
                    // A best score of zero or less counts as no match and falls through to the
                    // fallback item.
                    if (best != null && best.score > 0.0d) {
                        int bestId = best.tmdbId;
                        boolean bestIsMovie = best.isMovie;
                        String mediaPath = bestIsMovie ? "movie" : "tv";
                        String resolvedImdbId = null;
                        HttpURLConnection httpURLConnection = null;
                        try {
                            URLConnection externalConnection = new URL("https://api.themoviedb.org/3/" + mediaPath + "/" + bestId + "/external_ids?api_key=YOUR_TMDB_API_KEY").openConnection();
                            externalConnection.getClass();
                            httpURLConnection = (HttpURLConnection) externalConnection;
                            httpURLConnection.setConnectTimeout(3000);
                            httpURLConnection.setReadTimeout(3000);
                            // A non-200 reply leaves resolvedImdbId null but still delivers the
                            // match.
                            if (httpURLConnection.getResponseCode() == 200) {
                                InputStream inputStream2 = httpURLConnection.getInputStream();
                                inputStream2.getClass();
                                InputStreamReader inputStreamReader2 = new InputStreamReader(inputStream2, charset);
                                BufferedReader bufferedReader2 = new BufferedReader(inputStreamReader2, 8192);
                                String externalIdsBody;
                                try {
                                    externalIdsBody = StreamUtils.readText(bufferedReader2);
                                } catch (Throwable t) {
                                    CloseableUtils.closeFinally(bufferedReader2, t);
                                    throw t;
                                }
                                bufferedReader2.close();
                                resolvedImdbId = new JSONObject(externalIdsBody).optString("imdb_id");
                                resolvedImdbId.getClass();
                                // optString yields an empty string when imdb_id is absent, and a
                                // blank value or the text null is stored as null.
                                if (StringUtils.isBlank(resolvedImdbId) || resolvedImdbId.equals("null")) {
                                    resolvedImdbId = null;
                                }
                            }
                        } catch (Exception ignored) {
                            resolvedImdbId = null;
                        } finally {
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                        }
                        // The same (imdbId, tmdbId, isMovie) triple is cached under cacheKey and
                        // under the query lower-cased with Locale.ROOT and passed through
                        // StringUtils.trim, so later lookups by either key can find it.
                        cache.put(cacheKey, new kotlin.Triple(resolvedImdbId, bestId, bestIsMovie));
                        String lowerCase = query.toLowerCase(Locale.ROOT);
                        lowerCase.getClass();
                        cache.put(StringUtils.trim(lowerCase).toString(), new kotlin.Triple(resolvedImdbId, bestId, bestIsMovie));
                        // The item takes the TMDB id as its id and the original query as its title
                        // rather than the matched title, and puts the TMDB id in the movie or show
                        // slot according to the type.
                        CatalogItem mediaItem = new CatalogItem(String.valueOf(bestId), query, null, null, resolvedImdbId, bestIsMovie ? Integer.valueOf(bestId) : null, !bestIsMovie ? Integer.valueOf(bestId) : null, null, bestIsMovie ? MediaType.MOVIE : MediaType.SHOW, null, null, null, null, null, null, null, null, null, 261772, null);
                        double resolvedScore = best.score;
                        Integer resolvedYear = best.year;
                        String id = mediaItem.getId();
                        String imdbId = mediaItem.getImdbId();
                        Integer tmdbMovieId = mediaItem.getTmdbMovieId();
                        Log.i("HomeOverride", "resolved item (score=" + resolvedScore + " year=" + resolvedYear + " isMovie=" + bestIsMovie + "): id=" + id + " imdbId=" + imdbId + " tmdbMovieId=" + tmdbMovieId);
                        // Delivery happens on the handler's thread with flag 0, and the early
                        // return keeps the fallback below from also being posted.
                        handler.post(new DeferredCall(callback, mediaItem, 0));
                        return Unit.INSTANCE;
                    }
                }
            }
        } catch (Exception e) {
            // The exception message is logged, the first connection is disconnected in finally,
            // and control falls through to post the unresolved item with an empty id and type
            // MOVIE.
            FilterModeKt.logWarning("resolveMediaItem error: ", e.getMessage(), "HomeOverride");
        } finally {
            if (connection2 != null) {
                connection2.disconnect();
            }
        }
        // Nothing matched: hand back an unresolved movie item.
        handler.post(new DeferredCall(callback, new CatalogItem("", query, null, null, null, null, null, null, MediaType.MOVIE, null, null, null, null, null, null, null, null, null, 261884, null), 1));
        return Unit.INSTANCE;
    }
}
