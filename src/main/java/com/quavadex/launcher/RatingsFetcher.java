/*
 * Collects third-party ratings for catalog items and keeps them in a shared in-memory cache, and
 * also handles MDBList list URLs, list JSON and the stored API key. fetchRatings first asks
 * getCachedRatings. On a miss it walks a list of MDBList URLs, and if that yields nothing it
 * queries OMDb (through parseOmdbRatings) and adds the item's own rating. cacheRatings then stores
 * the result under every id of the item. Two static fields hold state for the whole process:
 * rateLimitUntil and ratingsCache, which both cache methods lock before touching it. The HTTP
 * calls block, so on Android they must run off the main thread.
 */
package com.quavadex.launcher;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and
 * works as a namespace for the rating and MDBList helpers.
 */
public abstract class RatingsFetcher {

    // Global rate-limit state: set after MDBList answers 429, MDBList is skipped until then.
    public static volatile long rateLimitUntil = 0;

    // In-memory LRU cache of ratings, stored under every known id of an item.
    public static final LruMap ratingsCache = new LruMap(60, 0.75F, true, 1);

    // ================================================================
    //  cacheRatings
    //  Stores ratings in the LRU cache under multiple keys.
    // ================================================================

    public static void cacheRatings(ArrayList keys, List ratings) {
        // Locks on the cache object itself, the same monitor getCachedRatings takes, so lookups
        // and multi-key writes from different fetch threads never interleave inside the map.
        synchronized (ratingsCache) {
            // The same ratings list instance goes in under every key, so all of an item's ids
            // share one list object. A key that appears twice just overwrites itself with that
            // same list. Each element is cast to String, so a non-String entry would throw
            // ClassCastException.
            for (Object key : keys) {
                // Blank keys are skipped so that items lacking one kind of id do not all collide
                // under a single blank key.
                if (!StringUtils.isBlank((String) key)) {
                    ratingsCache.put((String) key, ratings);
                }
            }
        }
    }

    // ================================================================
    //  parseOmdbRatings
    //  Adds IMDb, Rotten Tomatoes and Metacritic ratings from an OMDb
    //  response, skipping sources that are already present.
    // ================================================================

    public static final void parseOmdbRatings(ArrayList<MediaRating> results, JSONObject o) {
        String normalizedSum;
        // Set only by an IMDb entry in the Ratings array. The imdbRating fallback at the end is
        // therefore about IMDb alone and ignores whether Tomatoes or Metacritic were found.
        boolean found = false;
        // org.json returns null when Ratings is absent or not an array, and the method then goes
        // straight to the top-level imdbRating fallback.
        JSONArray arr = o.optJSONArray("Ratings");
        if (arr != null) {
            int l = arr.length();
            for (int i = 0; i < l; i++) {
                JSONObject r = arr.optJSONObject(i);
                if (r != null) {
                    String src = r.optString("Source");
                    String val = r.optString("Value");
                    if (StringUtils.contains(src, "Internet Movie Database", true)) {
                        // Strips the /10 suffix and whitespace, for example a Value of 7.8/10
                        // becomes 7.8.
                        String score = StringUtils.trim(StringUtils.removeSuffix(val, "/10")).toString();
                        boolean exists = false;
                        // Entries already in results win, so a rating added by an earlier call or
                        // source is never replaced by this response.
                        if (!results.isEmpty()) {
                            for (MediaRating res : results) {
                                if (res.source.equals("imdb")) {
                                    exists = true;
                                    break;
                                }
                            }
                        }
                        if (!exists) {
                            results.add(new MediaRating("imdb", score, R.drawable.ic_rating_imdb));
                        }
                        // Set even when an imdb entry already existed, which still suppresses the
                        // imdbRating fallback below.
                        found = true;
                    } else if (StringUtils.contains(src, "Rotten Tomatoes", true)) {
                        boolean exists2 = false;
                        if (!results.isEmpty()) {
                            for (MediaRating res : results) {
                                if (res.source.equals("tomatoes")) {
                                    exists2 = true;
                                    break;
                                }
                            }
                        }
                        if (!exists2) {
                            // The Tomatoes value is kept as OMDb sends it, for example 91%, with
                            // no scaling.
                            String score2 = StringUtils.trim(val).toString();
                            results.add(new MediaRating("tomatoes", score2, R.drawable.ic_rating_tomatoes));
                        }
                    } else if (StringUtils.contains(src, "Metacritic", true)) {
                        // For example 74/100 becomes 74.
                        String score3 = StringUtils.trim(StringUtils.removeSuffix(val, "/100")).toString();
                        boolean exists3 = false;
                        if (!results.isEmpty()) {
                            for (MediaRating res : results) {
                                if (res.source.equals("metacritic")) {
                                    exists3 = true;
                                    break;
                                }
                            }
                        }
                        if (!exists3) {
                            results.add(new MediaRating("metacritic", score3, R.drawable.mdblist_metacritic));
                        }
                    }
                }
            }
        }
        // Without an IMDb entry in the array, the top-level imdbRating field is used instead.
        if (!found) {
            String fallback = o.optString("imdbRating");
            // OMDb reports a missing value as N/A, which is treated like a blank value and adds
            // nothing.
            normalizedSum = (StringUtils.isBlank(fallback)
                    || fallback.equals("N/A"))
                    ? null : fallback;
            if (normalizedSum != null) {
                boolean exists4 = false;
                if (!results.isEmpty()) {
                    for (MediaRating res : results) {
                        if (res.source.equals("imdb")) {
                            exists4 = true;
                            break;
                        }
                    }
                }
                if (!exists4) {
                    // Inserted at index 0 so IMDb leads the list, whereas entries from the Ratings
                    // array are appended in response order.
                    results.add(0, new MediaRating("imdb", normalizedSum, R.drawable.ic_rating_imdb));
                }
            }
        }
    }

    // ================================================================
    //  fetchRatings
    //  Fetches ratings for a single CatalogItem.
    //  - Tries MDBList endpoints in order until one returns ratings:
    //      1. /imdb/any/{imdbId}?apikey=
    //      2. /imdb/{type}/{imdbId}?apikey=  (type = "show" if SHOW else "movie")
    //      3. /imdb/{complementType}/{imdbId}?apikey=
    //      4. /tmdb/any/{tmdbId} and /tmdb/{type}/{tmdbId}
    //      5. /tmdb/any/{digits of item id} if no id is known
    //  - 429: MDBList is skipped for one hour.
    //  - Without MDBList results, falls back to OMDb (by IMDb id, then by
    //    title) plus the item's own TMDb rating.
    //  - Results are cached under all ids of the item.
    // ================================================================
    public static List<MediaRating> fetchRatings(CatalogItem item, String apiKey) {
        // 1. Check per-item cache first (avoids duplicate API calls)
        List<MediaRating> cachedRatings = RatingsFetcher.getCachedRatings(item);
        // A hit may be an empty list cached as a negative result. It is the list instance shared
        // by all of the item's keys, so a caller that changes it changes what every later lookup
        // sees.
        if (cachedRatings != null) {
            return cachedRatings;
        }

        // 2. MDBList needs a key and no active back-off
        String keyText = StringUtils.trim(apiKey).toString();
        // Starts true and is cleared below when there is no key or a back-off is running; the
        // fallback then runs on its own.
        boolean useMdbList = true;
        // The default of 0 is always in the past, so MDBList is not skipped until a 429 has set a
        // future time.
        boolean rateLimited = System.currentTimeMillis() < rateLimitUntil;
        // Marks the outcome as possibly temporary. While MDBList is backed off for an item with a
        // key, an empty result must not be cached as a negative entry, or the item would stay
        // without ratings after the hour ends.
        boolean transientFailure = rateLimited && keyText.length() > 0;
        if (keyText.length() <= 0 || rateLimited) {
            useMdbList = false;
        }

        // Stays null unless one MDBList URL produces at least one rating.
        List<MediaRating> result = null;
        if (useMdbList) {
            // Check if the item has a valid IMDb ID
            String cleanImdb = item.getCleanImdb();
            String id = cleanImdb;
            // An item id that itself starts with tt is used as the IMDb id when no clean IMDb id
            // is known.
            if (id == null && StringExt.startsWith(item.getId(), "tt", false)) {
                id = item.getId();
            }

            // The TMDb movie id is preferred, and the TV id is used only when the item has no
            // movie id.
            Integer tmdbId = item.getTmdbMovieId();
            if (tmdbId == null) {
                tmdbId = item.getTmdbTvId();
            }
            // Only SHOW maps to show; every other media type is queried as movie.
            String mdblistType = item.getType() == MediaType.SHOW ? "show" : "movie";

            // Metadata keys to cache the ratings under (so Series and Movies share cache without collisions)
            ArrayList cacheKeys = CollectionUtils2.filterNotNull(new String[]{item.getId(), id, item.getTmdbMovieId() == null ? null : "movie:" + item.getTmdbMovieId(), item.getTmdbTvId() == null ? null : "tv:" + item.getTmdbTvId(), tmdbId == null ? null : (item.getTmdbMovieId() != null ? "movie:" : "tv:") + tmdbId});

            // List order is lookup priority: IMDb URLs first, then TMDb URLs, and the loop stops
            // at the first URL that yields ratings.
            ArrayList<String> urls = new ArrayList<>();
            if (id != null) {
                urls.add("https://api.mdblist.com/imdb/any/" + id + "?apikey=" + keyText);
                urls.add("https://api.mdblist.com/imdb/" + mdblistType + "/" + id + "?apikey=" + keyText);
                // Retries with the opposite type. For a SHOW with IMDb id tt123 the order is any,
                // then show, then movie.
                urls.add("https://api.mdblist.com/imdb/" + (mdblistType.equals("show") ? "movie" : "show") + "/" + id + "?apikey=" + keyText);
            }
            if (tmdbId != null) {
                urls.add("https://api.mdblist.com/tmdb/any/" + tmdbId + "?apikey=" + keyText);
                urls.add("https://api.mdblist.com/tmdb/" + mdblistType + "/" + tmdbId + "?apikey=" + keyText);
            }
            // Reached only when the item has neither an IMDb nor a TMDb id.
            if (urls.isEmpty()) {
                Pattern pattern = Pattern.compile("[^0-9]");
                // Removes every non-digit, for example an id of tmdb:550 becomes 550, which is
                // then tried as a TMDb id.
                String replaceAll = pattern.matcher(item.getId()).replaceAll("");

                // An id with no digits adds no URL, so the loop is skipped and the fallback runs.
                if (replaceAll.length() > 0) {
                    urls.add("https://api.mdblist.com/tmdb/any/" + replaceAll + "?apikey=" + keyText);
                }
            }

            if (!urls.isEmpty()) {
                Iterator<String> iter = urls.iterator();
                // Iterates the URLs in order; the break on success ends the walk early, while
                // every failure moves on to the next URL.
                while (true) {
                    if (!iter.hasNext()) {
                        break;
                    }
                    String url = iter.next();
                    // The API key is part of the URL and must not reach the log
                    String loggedUrl = url.replace(keyText, "<api-key>");
                    HttpURLConnection httpConn = null;
                    try {
                        // Each attempt gets 6 s to connect and 6 s between reads, and up to five
                        // URLs can be tried in one call.
                        httpConn = (HttpURLConnection) new URL(url).openConnection();
                        httpConn.setConnectTimeout(6000);
                        httpConn.setReadTimeout(6000);
                        httpConn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                        httpConn.setRequestProperty("Accept", "application/json");

                        // Sends the request. A network failure throws here and is handled by the
                        // catch, which moves on to the next URL.
                        int code = httpConn.getResponseCode();
                        Log.i("STREAMER_RATINGS", "MDBList request to " + loggedUrl + " -> code " + code);

                        if (code == 200) {
                            String textRead;
                            // Try-with-resources closes the body stream before the JSON is parsed.
                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), java.nio.charset.StandardCharsets.UTF_8), 8192)) {
                                textRead = StreamUtils.readText(reader);
                            }
                            // A body that is not a JSON object throws JSONException, which the
                            // catch turns into a transient failure and the next URL.
                            JSONObject json = new JSONObject(textRead);
                            JSONArray ratingsArray = json.optJSONArray("ratings");
                            ArrayList<MediaRating> list = new ArrayList<>();
                            HashMap<String, Double> sourceMap = new HashMap<>();

                            if (ratingsArray != null && ratingsArray.length() > 0) {
                                for (int i = 0; i < ratingsArray.length(); i++) {
                                    JSONObject r = ratingsArray.optJSONObject(i);
                                    if (r != null) {
                                        String sourceVal = r.optString("source");
                                        String normalized = sourceVal.toLowerCase(Locale.ROOT);
                                        // isNull is true for a missing key as well as an explicit
                                        // null, so both become NaN, and optDouble gives NaN for
                                        // non-numeric text.
                                        double scoreDouble = r.isNull("score") ? Double.NaN : r.optDouble("score");
                                        double valueDouble = r.isNull("value") ? Double.NaN : r.optDouble("value");
                                        double ratingDouble = r.isNull("rating") ? Double.NaN : r.optDouble("rating");
                                        double score = scoreDouble;
                                        // The first positive field among score, value and rating
                                        // wins. NaN and values of 0 or below fail the > 0 test,
                                        // and an entry with none positive is skipped; for example
                                        // score 0 with value 7.4 gives 7.4.
                                        if (Double.isNaN(score) || !(score > 0.0)) {
                                            if (Double.isNaN(valueDouble) || !(valueDouble > 0.0)) {
                                                if (Double.isNaN(ratingDouble) || !(ratingDouble > 0.0)) {
                                                    continue;
                                                } else {
                                                    score = ratingDouble;
                                                }
                                            } else {
                                                score = valueDouble;
                                            }
                                        }
                                        // Sources are keyed in lower case, so a later entry for
                                        // the same source overwrites an earlier one.
                                        sourceMap.put(normalized, score);
                                    }
                                }
                            }

                            // The top-level fields only fill in sources that the ratings array did
                            // not provide with a positive score.
                            if (!sourceMap.containsKey("imdb") && json.has("imdbrating") && !json.isNull("imdbrating")) {
                                double imdbDouble = json.optDouble("imdbrating");
                                if (imdbDouble > 0.0) sourceMap.put("imdb", imdbDouble);
                            }
                            if (!sourceMap.containsKey("tomatoes") && json.has("tomatorating") && !json.isNull("tomatorating")) {
                                double tomatoDouble = json.optDouble("tomatorating");
                                if (tomatoDouble > 0.0) sourceMap.put("tomatoes", tomatoDouble);
                            }
                            if (!sourceMap.containsKey("metacritic") && json.has("metarating") && !json.isNull("metarating")) {
                                double metaDouble = json.optDouble("metarating");
                                if (metaDouble > 0.0) sourceMap.put("metacritic", metaDouble);
                            }
                            if (!sourceMap.containsKey("tmdb") && json.has("tmdbrating") && !json.isNull("tmdbrating")) {
                                double tmdbDouble = json.optDouble("tmdbrating");
                                if (tmdbDouble > 0.0) sourceMap.put("tmdb", tmdbDouble);
                            }

                            // IMDb
                            Double imdbVal = sourceMap.get("imdb");
                            if (imdbVal != null) {
                                double imdbScore = imdbVal;
                                // IMDb above 10 is read as a 0-100 value and scaled, for example
                                // 74 becomes 7.4. Locale.US keeps the decimal point a dot.
                                if (imdbScore > 10.0) {
                                    imdbScore /= 10.0;
                                }
                                list.add(new MediaRating("imdb", String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(imdbScore)}, 1)), Integer.valueOf(R.drawable.ic_rating_imdb)));
                            }
                            // Tomatoes
                            Double tomVal = sourceMap.get("tomatoes");
                            if (tomVal != null) {
                                double tomScore = tomVal;
                                // Values up to 10 are read as 0-10 and scaled to percent. The int
                                // cast truncates, so 8.5 gives 85% and 91.7 gives 91%.
                                if (tomScore <= 10.0) {
                                    tomScore *= 10.0;
                                }
                                int i2 = (int) tomScore;
                                list.add(new MediaRating("tomatoes", i2 + "%", Integer.valueOf(R.drawable.ic_rating_tomatoes)));
                            }
                            // Audience
                            Double audVal = sourceMap.get("audience");
                            // The audience score is taken from the first key present among
                            // audience, popcorn and tomatoesaudience.
                            if (audVal == null) {
                                audVal = sourceMap.get("popcorn");
                                if (audVal == null) {
                                    audVal = sourceMap.get("tomatoesaudience");
                                }
                            }
                            if (audVal != null) {
                                double audScore = audVal;
                                if (audScore <= 10.0) {
                                    audScore *= 10.0;
                                }
                                int i2 = (int) audScore;
                                list.add(new MediaRating("audience", i2 + "%", Integer.valueOf(R.drawable.mdblist_audience)));
                            }
                            // Metacritic
                            Double metaKVal = sourceMap.get("metacritic");
                            if (metaKVal != null) {
                                // Metacritic is truncated with no scaling, so 74.0 shows as 74.
                                list.add(new MediaRating("metacritic", String.valueOf((int) metaKVal.doubleValue()), Integer.valueOf(R.drawable.mdblist_metacritic)));
                            }
                            // TMDb: percentages above 10, otherwise a 0-10 score
                            Double tmdbVal = sourceMap.get("tmdb");
                            if (tmdbVal != null) {
                                double tmdbScore = tmdbVal;
                                // For example 72 shows as 72% and 7.23 as 7.2.
                                String formatted = tmdbScore > 10.0 ? (int) tmdbScore + "%" : String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(tmdbScore)}, 1));
                                list.add(new MediaRating("tmdb", formatted, Integer.valueOf(R.drawable.ic_rating_tmdb)));
                            }
                            // Trakt
                            Double traktVal = sourceMap.get("trakt");
                            if (traktVal != null) {
                                double traktScore = traktVal;
                                // Same scaling as Tomatoes, for example 7.9 gives 79%.
                                if (traktScore <= 10.0) {
                                    traktScore *= 10.0;
                                }
                                int i2 = (int) traktScore;
                                list.add(new MediaRating("trakt", i2 + "%", Integer.valueOf(R.drawable.ic_rating_trakt)));
                            }
                            // Hybrid MDBList Score
                            if (list.isEmpty() && json.has("score")) {
                                int scoreVal = json.optInt("score", 0);
                                if (scoreVal > 0) {
                                    list.add(new MediaRating("mdblist", scoreVal + "%", Integer.valueOf(R.drawable.logo_mdblist)));
                                }
                            }

                            // A non-empty list ends the URL walk. An empty one is only logged, and
                            // the next URL is tried.
                            if (!list.isEmpty()) {
                                Log.i("STREAMER_RATINGS", "Successfully loaded " + list.size() + " ratings for " + ListUtils.first(cacheKeys) + ": " + list);
                                RatingsFetcher.cacheRatings(cacheKeys, list);
                                result = list;
                                break; // Success! Break out of the URL loop
                            } else {
                                // Only the first 200 characters of the body are logged.
                                Log.w("STREAMER_RATINGS", "200 OK from MDBList but no parsed ratings: " + StringUtils.take(textRead, 200));
                            }
                        } else {
                            // The error body is read only to include it in the log line.
                            String errotText = "";
                            InputStream eStream = httpConn.getErrorStream();
                            if (eStream != null) {
                                try (BufferedReader reader2 = new BufferedReader(new InputStreamReader(eStream, java.nio.charset.StandardCharsets.UTF_8), 8192)) {
                                    errotText = StreamUtils.readText(reader2);
                                }
                            }
                            if (code == 429) {
                                // 3600000 ms is one hour. Later calls skip MDBList until then,
                                // while the URLs left in this loop are still attempted.
                                rateLimitUntil = System.currentTimeMillis() + 3600000L;
                                // A 429 makes an empty outcome temporary, so it is not cached as a
                                // negative result.
                                transientFailure = true;
                                Log.w("STREAMER_RATINGS", "MDBList Daily API limit reached (1000/1000)! Backing off for 1h and using OMDb/TMDb fallback");
                            } else {
                                Log.w("STREAMER_RATINGS", "MDBList HTTP " + code + " for " + loggedUrl + ": " + errotText);
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("STREAMER_RATINGS", "Error requesting ratings from " + loggedUrl + ": " + ex.getMessage(), ex);
                        // Any exception, including bad JSON, counts as temporary, and the loop
                        // goes on to the next URL.
                        transientFailure = true;
                        // Continue to try next URL format
                    } finally {
                        // Disconnects on every path, including after a break or an exception.
                        if (httpConn != null) httpConn.disconnect();
                    }
                }
            }
        }

        // Fallback logic if ratings still empty
        if (result == null || result.isEmpty()) {
            // The ids are worked out again because the MDBList block's locals are not in scope
            // here, and that block may not have run at all.
            String cleanImdb2 = item.getCleanImdb();
            String imdbIdFallback = cleanImdb2;
            if (imdbIdFallback == null && StringExt.startsWith(item.getId(), "tt", false)) {
                imdbIdFallback = item.getId();
            }
            Integer tmdbIdFallback = item.getTmdbMovieId();
            if (tmdbIdFallback == null) {
                tmdbIdFallback = item.getTmdbTvId();
            }
            ArrayList<MediaRating> fallbackRatings = new ArrayList<>();
            // The OMDb keys are tried in order; the next key is used only when a request fails,
            // returns a non-200 code or reports Response False.
            List<String> omdbKeys = (List<String>) CollectionUtils2.listOf(new String[]{"YOUR_OMDB_API_KEY_1", "YOUR_OMDB_API_KEY_2"});

            if (imdbIdFallback != null) {
                for (String oKey : omdbKeys) {
                    HttpURLConnection conn = null;
                    try {
                        String omdbUrl = "https://www.omdbapi.com/?i=" + imdbIdFallback + "&apikey=" + oKey;
                        conn = (HttpURLConnection) new URL(omdbUrl).openConnection();
                        // OMDb attempts get 4 s to connect and 4 s between reads.
                        conn.setConnectTimeout(4000);
                        conn.setReadTimeout(4000);
                        conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                        if (conn.getResponseCode() == 200) {
                            String body;
                            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), java.nio.charset.StandardCharsets.UTF_8), 8192)) {
                                body = StreamUtils.readText(rd);
                            }
                            JSONObject obj = new JSONObject(body);
                            // OMDb reports not found as Response False inside a 200 body, which
                            // moves on to the next key. Any other body ends the loop, even if
                            // parsing added nothing.
                            if (!Objects.equals(obj.optString("Response"), "False")) {
                                RatingsFetcher.parseOmdbRatings(fallbackRatings, obj);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A failed OMDb request keeps an empty result out of the negative cache.
                        transientFailure = true;
                    } finally {
                        if (conn != null) conn.disconnect();
                    }
                }
            }

            // The title search runs only when the IMDb lookup gave nothing or there was no IMDb
            // id.
            if (fallbackRatings.isEmpty() && !StringUtils.isBlank(item.getTitle())) {
                for (String oKey : omdbKeys) {
                    HttpURLConnection conn = null;
                    try {
                        // URLEncoder with UTF-8 turns spaces into + and percent-encodes other
                        // reserved characters.
                        String titleEnc = URLEncoder.encode(StringUtils.trim(item.getTitle()).toString(), "UTF-8");
                        // The year is added only when it is later than 1900, for example 1999
                        // gives &y=1999; null or earlier years search by title alone.
                        String yearQuery = (item.getYear() != null && item.getYear() > 1900)
                                ? "&y=" + item.getYear()
                                : "";
                        String omdbUrl = "https://www.omdbapi.com/?t=" + titleEnc + yearQuery + "&apikey=" + oKey;
                        conn = (HttpURLConnection) new URL(omdbUrl).openConnection();
                        conn.setConnectTimeout(4000);
                        conn.setReadTimeout(4000);
                        conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
                        if (conn.getResponseCode() == 200) {
                            String body;
                            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), java.nio.charset.StandardCharsets.UTF_8), 8192)) {
                                body = StreamUtils.readText(rd);
                            }
                            JSONObject obj = new JSONObject(body);
                            if (!Objects.equals(obj.optString("Response"), "False")) {
                                RatingsFetcher.parseOmdbRatings(fallbackRatings, obj);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        transientFailure = true;
                    } finally {
                        if (conn != null) conn.disconnect();
                    }
                }
            }

            // Add the item's own TMDb rating if no TMDb rating is present yet
            boolean hasTmdb = false;
            for (MediaRating r : fallbackRatings) {
                if (r.source.equals("tmdb")) {
                    hasTmdb = true;
                    break;
                }
            }
            if (!hasTmdb) {
                String ratingStr = item.getRating();
                String tmdbRatingStr = ratingStr != null ? StringUtils.trim(ratingStr).toString() : null;
                // A rating that is blank or starts with 0, such as 0 or 0.0, is skipped. Any other
                // text, such as 7.3, is kept verbatim with no scaling.
                if (tmdbRatingStr != null && tmdbRatingStr.length() > 0 && !StringExt.startsWith(tmdbRatingStr, "0", false)) {
                    StringUtils.contains(tmdbRatingStr, "%", false);
                    fallbackRatings.add(new MediaRating("tmdb", tmdbRatingStr, Integer.valueOf(R.drawable.ic_rating_tmdb)));
                }
            }

            // Unlike the MDBList keys, these include the lower-cased title and a single movie: or
            // tv: key for the preferred TMDb id.
            ArrayList fallbackCacheKeys = CollectionUtils2.filterNotNull(new String[]{item.getId(), imdbIdFallback, tmdbIdFallback == null ? null : (item.getTmdbMovieId() != null ? "movie:" : "tv:") + tmdbIdFallback, item.getTitle().toLowerCase(Locale.ROOT)});
            if (!fallbackRatings.isEmpty()) {
                // Fallback results are cached under these keys, so later calls for any of the
                // item's ids return them without network access.
                RatingsFetcher.cacheRatings(fallbackCacheKeys, fallbackRatings);
                Log.i("STREAMER_RATINGS", "Loaded " + fallbackRatings.size() + " ratings via fallback for " + item.getTitle() + ": " + fallbackRatings);
                result = fallbackRatings;
            } else {
                // Unless a request failed or MDBList was backed off, the empty list is cached as a
                // negative result. getCachedRatings then returns it
                // as non-null, so later calls for this item return an empty list at once and make
                // no requests.
                if (!transientFailure) {
                    RatingsFetcher.cacheRatings(fallbackCacheKeys, EmptyLists.EMPTY);
                }
                // No ratings gives null here, whereas a cached negative entry later comes back as
                // an empty list, so callers must treat both as no ratings.
                result = null;
            }
        }

        return result;
    }

    // ================================================================
    //  getApiKey
    //  Reads the MDBList API key from SharedPreferences, null if unset or blank.
    // ================================================================

    public static String getApiKey(SharedPreferences prefs) {
        // The default of null covers a missing key.
        String key = prefs.getString("mdblist_api_key", null);
        // A key that is only whitespace counts as unset.
        return key == null || StringUtils.isBlank(key) ? null : key;
    }

    // ================================================================
    //  getCachedRatings
    //  Returns cached ratings for an item, null otherwise.
    //  Checks the item's ID as primary key, plus imdbId and tmdbId
    //  for items that were cached under different key formats.
    // ================================================================

    public static List<MediaRating> getCachedRatings(CatalogItem item) {
        // The lookup order is item id, clean IMDb id, TMDb movie id, then TMDb TV id, and the
        // first hit wins. TMDb ids are looked up with a movie: or tv: prefix, as stored by fetchRatings.
        synchronized (ratingsCache) {
            // The raw item id is tried first because both fetch paths cache under it.
            List<MediaRating> hit = (List<MediaRating>) ratingsCache.get(item.getId());
            if (hit != null) return hit;

            // Check alternate key formats (items cached via fallback)
            String clean = item.getCleanImdb();
            if (clean != null) {
                // Finds entries cached under the IMDb id by another item that shares it.
                hit = (List<MediaRating>) ratingsCache.get(clean);
                if (hit != null) return hit;
            }
            Number movie = item.getTmdbMovieId();
            if (movie != null) {
                // intValue makes the key text match the Integer concatenation used when caching,
                // for example 603 becomes movie:603.
                hit = (List<MediaRating>) ratingsCache.get("movie:" + movie.intValue());
                if (hit != null) return hit;
            }

            Number tv = item.getTmdbTvId();
            if (tv != null) {
                hit = (List<MediaRating>) ratingsCache.get("tv:" + tv.intValue());
                if (hit != null) return hit;
            }
            // null means nothing is cached, which is distinct from a cached empty list meaning a
            // confirmed absence.
            return null;
        }
    }

    // ================================================================
    //  parseListUrl
    //  Parses an MDBList URL and extracts provider + list slug.
    //  Handles these URL formats:
    //    https://api.mdblist.com/lists/{list_id}/...
    //    https://mdblist.com/lists/{user}/{slug}[/...]
    // ================================================================

    public static CatalogSource parseListUrl(String url) {
        String cleanUrl = StringUtils.trim(url).toString();

        URI uri;
        try {
            // A malformed string, for example one with spaces, makes the URI constructor throw,
            // and the method returns null.
            uri = new URI(cleanUrl);
        } catch (Exception e) {
            // Not a valid URI
            return null;
        }

        String scheme = uri.getScheme();
        // A string without a scheme, such as one starting with the bare host name, has a null
        // scheme and falls through to null.
        if (scheme != null) {
            String scheme2 = scheme.toLowerCase(Locale.ROOT);
            if (scheme2.equals("http") || scheme2.equals("https")) {
                String host = uri.getHost();
                if (host == null) return null;

                String host2 = host.toLowerCase(Locale.ROOT);
                // Host matching is case-insensitive and accepts only these three hosts; subdomains
                // or other domains are rejected.
                if (!host2.equals("mdblist.com") && !host2.equals("www.mdblist.com") && !host2.equals("api.mdblist.com")) {
                    return null;
                }

                String path = uri.getPath();
                if (path == null) {
                    return null;
                }

                // Splitting a leading or trailing slash leaves empty segments, which are dropped;
                // for example /lists/someuser/top/ gives lists, someuser, top.
                Iterable<?> segments = StringUtils.split(path, new char[]{'/'});
                List<String> withoutBlanks = new ArrayList<>();
                for (Object segment : segments) {
                    if (((String) segment).length() > 0) {
                        withoutBlanks.add((String) segment);
                    }
                }
                // Every accepted form must have lists as its first path segment.
                if (withoutBlanks.isEmpty() || !Objects.equals(withoutBlanks.get(0), "lists")) {
                    return null;
                }

                // Single-segment ID format: /lists/{list_id}/items
                if (host2.equals("api.mdblist.com") && withoutBlanks.size() >= 2) {
                    // The api host takes the second segment as the list id, for example
                    // /lists/12345/items gives 12345, and both URLs point to that list's items
                    // endpoint.
                    String listId = withoutBlanks.get(1);
                    return new CatalogSource("api", listId, "https://api.mdblist.com/lists/" + listId + "/items", "https://api.mdblist.com/lists/" + listId + "/items");
                }

                // Two-segment slug format: /lists/{user}/{slug}/...
                if (withoutBlanks.size() >= 3) {
                    String user = withoutBlanks.get(1);
                    String slug = withoutBlanks.get(2);
                    // A slug of json is rejected, and such a path returns null.
                    if (!StringUtils.isBlank(user) && !StringUtils.isBlank(slug) && !slug.equals("json")) {
                        String lowerUser = user.toLowerCase(Locale.ROOT);
                        String str3 = slug.toLowerCase(Locale.ROOT);
                        // The page URL is lower-cased, while the CatalogSource keeps the user and
                        // slug in their original case.
                        String str4 = "https://mdblist.com/lists/" + lowerUser + "/" + str3;
                        // The second URL is the page URL with /json appended.
                        return new CatalogSource(user, slug, str4, str4.concat("/json"));
                    }
                }
            }
        }

        // Any other shape, such as the api host with only /lists or the main host with fewer than
        // three segments, gives null.
        return null;
    }

    // ================================================================
    //  addProviderRating
    //  Reads the IMDb rating and vote count of one list item and stores
    //  them under the item's provider id.
    // ================================================================

    public static void addProviderRating(JSONObject o, LinkedHashMap res) {
        // The id comes from provider_id, then id, then imdb_id; optString also turns a numeric id
        // into text.
        String providerId = o.optString("provider_id", o.optString("id", o.optString("imdb_id", "")));
        String providerId2 = StringUtils.trim(providerId).toString();
        // An item with no usable id adds nothing.
        if (providerId2.length() == 0) {
            return;
        }

        JSONArray arr = o.optJSONArray("ratings");
        Double imdb = null;
        int votes = 0;
        if (arr != null) {
            int l = arr.length();
            for (int i = 0; i < l; i++) {
                JSONObject r = arr.optJSONObject(i);
                if (r != null) {
                    String source = r.optString("source");
                    String normalizedName = source.toLowerCase(Locale.ROOT);
                    if (normalizedName.equals("imdb")) {
                        // value is preferred, and score is divided by 10, for example score 74
                        // gives 7.4. If both are missing or null, raw is NaN.
                        double raw = !r.isNull("value") ? r.optDouble("value") : !r.isNull("score") ? r.optDouble("score") / 10.0 : Double.NaN;
                        // The test fails for NaN and both infinities, so only finite numbers pass.
                        boolean validImdb = Math.abs(raw) <= Double.MAX_VALUE;
                        if (validImdb && raw > 0.0) {
                            // Anything still above 10 is read as 0-100, for example value 78 gives
                            // 7.8.
                            imdb = raw > 10.0 ? raw / 10.0 : raw;
                        }
                        // Votes default to 0 and negative counts are ignored. Only the first imdb
                        // entry is read, because of the break.
                        int voteCount = r.optInt("votes", 0);
                        if (voteCount >= 0) votes = voteCount;
                        break;
                    }
                }
            }
        }

        // provider_rating is used only when the ratings array gave no usable IMDb value, with the
        // same scaling.
        if (imdb == null && o.has("provider_rating") && !o.isNull("provider_rating")) {
            double fb = o.optDouble("provider_rating");
            boolean validFallback = Math.abs(fb) <= Double.MAX_VALUE;
            if (validFallback && fb > 0.0) {
                imdb = fb > 10.0 ? fb / 10.0 : fb;
            }
        }

        boolean validResult = imdb != null && Math.abs(imdb) <= Double.MAX_VALUE;
        if (validResult) {
            double val = imdb;
            // Values outside 0-10 after scaling are dropped, for example a provider_rating of 150
            // becomes 15 and is not stored.
            if (val >= 0.0 && val <= 10.0) {
                // The map is keyed by provider id. A repeated id replaces the stored value but
                // keeps its original insertion position.
                res.put(providerId2, new CatalogRowData(imdb, votes));
            }
        }
    }

    // ================================================================
    //  parseUserLists
    //  Parses the user's MDBList lists, either a plain JSON array or an
    //  object with "lists" or "dynamic". Returns an empty list on parse errors.
    // ================================================================

    public static List<UserList> parseUserLists(String rawText, String fallbackUsername) {
        String clean = StringUtils.trim(rawText).toString();
        // A fallback username that is blank after trimming is treated as absent.
        String lowerFallback = fallbackUsername == null ? null : StringUtils.trim(fallbackUsername).toString();
        if (lowerFallback != null && lowerFallback.length() <= 0) {
            lowerFallback = null;
        }
        JSONArray arr;

        try {
            // A leading brace selects the object form; anything else is parsed as a bare JSON
            // array.
            if (StringExt.startsWith(clean, "{", false)) {
                JSONObject json = new JSONObject(clean);
                JSONObject userObj = json.optJSONObject("user");
                // A non-blank user_name or username in the object's user block replaces the
                // caller's fallback username.
                String userNameStr = userObj != null ? userObj.optString("user_name", userObj.optString("username", "")) : null;
                String newLower = userNameStr == null ? null : StringUtils.trim(userNameStr).toString();
                if (newLower != null && newLower.length() != 0) {
                    lowerFallback = newLower;
                }
                // Lists are read from lists, then from dynamic, and an object with neither gives
                // an empty result rather than an error.
                arr = json.optJSONArray("lists");
                if (arr == null) {
                    arr = json.optJSONArray("dynamic");
                    if (arr == null) arr = new JSONArray();
                }
            } else {
                arr = new JSONArray(clean);
            }
        } catch (Exception e) {
            // Any parse failure gives the shared empty list instead of throwing.
            return EmptyLists.EMPTY;
        }

        ArrayList<UserList> result = new ArrayList<>();
        int length = arr.length();
        for (int i = 0; i < length; i++) {
            // Array elements that are not objects are skipped.
            JSONObject json2 = arr.optJSONObject(i);
            if (json2 != null) {
                int id = json2.optInt("id", 0);
                String name = json2.optString("name", "");
                String trimmedName = StringUtils.trim(name).toString();
                String slug = json2.optString("slug", "");
                String trimmedSlug = StringUtils.trim(slug).toString();
                // An entry is kept if it has a name, a slug or a non-zero id.
                if (trimmedName.length() != 0 || trimmedSlug.length() != 0 || id != 0) {
                    String urlRaw = json2.optString("url", "");
                    String trimmedUrl = StringUtils.trim(urlRaw).toString();
                    String urlVal = trimmedUrl.length() > 0 ? trimmedUrl : null;
                    String userRaw = json2.optString("user_name", json2.optString("username", ""));
                    String trimmedUser = StringUtils.trim(userRaw).toString();
                    if (trimmedUser.length() <= 0) {
                        // An entry without its own user name takes the fallback, or an empty
                        // string when there is none.
                        trimmedUser = lowerFallback == null ? "" : lowerFallback;
                    }
                    // A true dynamic flag wins; otherwise the type string is used, and null when
                    // neither key exists.
                    String topLevelType = json2.has("dynamic") && json2.optBoolean("dynamic") ? "dynamic" : json2.has("type") ? json2.optString("type") : null;
                    boolean isPrivate = json2.optBoolean("private", false);
                    // items is preferred over items_count; optInt yields 0 if the chosen value is
                    // not a number.
                    String itemsKey = json2.has("items") ? "items" : "items_count";
                    int itemsCount = json2.optInt(itemsKey, 0);
                    // Without an explicit url, one is built from user and slug (lower-cased, under
                    // lists on mdblist.com), else from an id above 0 (API items endpoint), else
                    // from the slug alone under a literal user segment; otherwise it stays null.
                    if (urlVal == null) {
                        if (trimmedUser.length() > 0 && trimmedSlug.length() > 0) {
                            String lowerUser = trimmedUser.toLowerCase(Locale.ROOT);
                            String lowerSlug = trimmedSlug.toLowerCase(Locale.ROOT);
                            urlVal = "https://mdblist.com/lists/" + lowerUser + "/" + lowerSlug;
                        } else if (id > 0) {
                            urlVal = "https://api.mdblist.com/lists/" + id + "/items";
                        } else if (trimmedSlug.length() > 0) {
                            String lowerUrl = trimmedSlug.toLowerCase(Locale.ROOT);
                            urlVal = "https://mdblist.com/lists/user/".concat(lowerUrl);
                        }
                    }
                    // The display name falls back to the slug when the name is blank.
                    result.add(new UserList(id, trimmedName.length() == 0 ? trimmedSlug : trimmedName, trimmedSlug, urlVal, topLevelType, isPrivate, itemsCount));

                }
            }
        }
        return result;
    }

    // ================================================================
    //  clearCredentials
    //  Removes the stored MDBList key and connection state.
    // ================================================================

    public static void clearCredentials(SharedPreferences prefs) {
        // apply() writes asynchronously, so the removal may not be on disk yet when this returns.
        prefs.edit().remove("mdblist_api_key").remove("mdblist_username").remove("mdblist_last_status")
                .remove("mdblist_last_error").apply();
    }

    // ================================================================
    //  validateApiKey
    //  Checks the key against GET /user and stores the connection state.
    // ================================================================

    public static final AuthState validateApiKey(final SharedPreferences prefs,
                                                   String apiKey) {
        String keyText = StringUtils.trim(apiKey).toString();
        // A blank key returns at once, with no request and no preference change.
        if (keyText.length() == 0) {
            return Empty.INSTANCE;
        }
        final String[] readJson = new String[1];
        HttpURLConnection conn = null;
        try {
            // The key goes in the query string of GET /user.
            conn = (HttpURLConnection) new URL("https://api.mdblist.com/user?apikey=".concat(keyText)).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
            int code = conn.getResponseCode();
            // Non-2xx bodies come from the error stream, which can be null when the server sends
            // none.
            if (code < 200 || code >= 300) {
                InputStream errStream = conn.getErrorStream();
                if (errStream != null) {
                    try (BufferedReader rd2 = new BufferedReader(new InputStreamReader(errStream, java.nio.charset.StandardCharsets.UTF_8), 8192)) {
                        readJson[0] = StreamUtils.readText(rd2);
                    }
                }
            } else {
                InputStream okStream = conn.getInputStream();
                try (BufferedReader rd = new BufferedReader(new InputStreamReader(okStream, java.nio.charset.StandardCharsets.UTF_8), 8192)) {
                    readJson[0] = StreamUtils.readText(rd);
                }
            }
            String data = readJson[0] != null ? readJson[0] : "";
            // Every code other than 200, including other 2xx codes such as 204, counts as an
            // error, for example HTTP error 204.
            if (code != 200) {
                switch (code) {
                    case 403:
                        // fall through
                    case 401:
                        // 401 and 403 both record Invalid API key.
                        prefs.edit().putString("mdblist_last_status", "error").putString("mdblist_last_error", "Invalid API key").apply();
                        return new ErrorState("Invalid API key");
                    default:
                        String err = "HTTP error " + code;
                        prefs.edit().putString("mdblist_last_status", "error").putString("mdblist_last_error", err).apply();
                        return new ErrorState(err);
                }
            }
            JSONObject obj = null;
            try {
                // A body that is not a JSON object leaves obj null, and the method ends with
                // Invalid API response.
                obj = new JSONObject(data);
            } catch (Exception e) {
            }
            // A 200 body that carries an error field is still treated as a failure, using that
            // field's text as the message.
            if (obj != null && !obj.has("error")) {
                // The name shown falls back to MDBList User when the body has no username.
                String name = obj.optString("user_name", obj.optString("username", "MDBList User"));
                String rawUsername = obj.optString("user_name", obj.optString("username", ""));
                String trimmedRawUser = StringUtils.trim(rawUsername).toString();
                // A missing rate_limit_remaining gives -1. Only an exact 0 replaces the name shown
                // with the daily-limit message.
                int remaining = obj.has("rate_limit_remaining") ? obj.optInt("rate_limit_remaining") : -1;
                if (remaining == 0) {
                    name = "Daily limit reached (0/1000)";
                }
                SharedPreferences.Editor edit = prefs.edit()
                        .putString("mdblist_username", name)
                        .putString("mdblist_last_status", "connected")
                        .remove("mdblist_last_error");
                // The raw username is stored only when it is non-blank and not the placeholder
                // name.
                if (trimmedRawUser.length() > 0 && !trimmedRawUser.equals("MDBList User")) {
                    edit.putString("mdblist_raw_username", trimmedRawUser);
                }
                edit.apply();
                return new ConnectedState(Objects.requireNonNull(name));
            }
            // A null obj gives null, which becomes Invalid API response; otherwise the body's
            // error text is used, defaulting to Invalid API key.
            String errMsg = obj == null ? null : obj.optString("error", "Invalid API key");
            if (errMsg == null) {
                errMsg = "Invalid API response";
            }
            prefs.edit().putString("mdblist_last_status", "error").putString("mdblist_last_error", errMsg).apply();
            return new ErrorState(errMsg);
        } catch (Exception e2) {
            // Network and stream errors fall back to a generic message when the exception has
            // none, and are stored like other errors.
            String msg = e2.getLocalizedMessage();
            if (msg == null) {
                msg = "Network connection failed";
            }
            prefs.edit()
                    .putString("mdblist_last_status", "error")
                    .putString("mdblist_last_error", msg)
                    .apply();
            return new ErrorState(msg);
        } finally {
            // Disconnects on every return path, including early error returns.
            if (conn != null) conn.disconnect();
        }
    }

}
