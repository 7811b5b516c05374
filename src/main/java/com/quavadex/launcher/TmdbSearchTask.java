/*
 * Resolves an IMDb id for a catalog item. It first tries the item's stored TMDB id for the media
 * type through ForYouCatalog.fetchImdbId. Failing that, it checks externalIdCache for an earlier
 * title search, then queries the TMDB search service by title and year and resolves the first
 * result's id the same way. Network errors, a non-200 status and malformed JSON all yield null,
 * and only successful searches are cached.
 */
package com.quavadex.launcher;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TmdbSearchTask implements Callable {
   public final CatalogItem query;
   public final MediaType mediaType;

   public TmdbSearchTask(CatalogItem query, MediaType mediaType) {
      this.query = query;
      this.mediaType = mediaType;
   }

   @Override
   public final Object call() throws UnsupportedEncodingException {
      ConcurrentHashMap cache = ForYouCatalog.cache;
      CatalogItem item = query;
      // Only the id matching the media type is used.
      Integer tmdbId = mediaType == MediaType.MOVIE ? item.getTmdbMovieId() : item.getTmdbTvId();

      boolean isMovie = mediaType == MediaType.MOVIE;
      String imdbId;
      // A stored id whose lookup returns null still falls through to the title search.
      if (tmdbId != null) {
         imdbId = ForYouCatalog.fetchImdbId(tmdbId, isMovie);
      } else {
         imdbId = null;
      }

      if (imdbId != null) {
         return imdbId;
      }

      // No known TMDB id: search by title and year
      String title = item.getTitle();
      Integer year = item.getYear();
      String lowerTitle = title.toLowerCase(Locale.ROOT);
      lowerTitle.getClass();
      // The title is lowercased only for the key, and a missing year is written as "null".
      // Example: "Heat" from 1995 gives "s_heat_1995".
      String cacheKey = "s_" + lowerTitle + "_" + year;
      ConcurrentHashMap externalIdCache = ForYouCatalog.externalIdCache;
      String cached = (String)externalIdCache.get(cacheKey);
      if (cached != null) {
         return cached;
      }

      String type = isMovie ? "movie" : "tv";
      String encodedTitle = URLEncoder.encode(title, "UTF-8");
      String yearParam;
      // Movies filter on the release year and TV on the first air year; with no year the query has
      // no filter.
      if (year != null && isMovie) {
         StringBuilder builder = new StringBuilder("&primary_release_year=");
         yearParam = builder.append(year).toString();
      } else if (year == null) {
         yearParam = "";
      } else {
         StringBuilder builder = new StringBuilder("&first_air_date_year=");
         yearParam = builder.append(year).toString();
      }

      String url = "https://api.themoviedb.org/3/search/" + type + "?api_key=YOUR_TMDB_API_KEY&query=" + encodedTitle + yearParam;
      BufferedReader reader;
      try {
         URLConnection connection = new URL(url).openConnection();
         connection.getClass();
         HttpURLConnection httpConnection = (HttpURLConnection)connection;
         // The 3 s connect and read timeouts bound how long a call can block its thread.
         httpConnection.setConnectTimeout(3000);
         httpConnection.setReadTimeout(3000);
         httpConnection.setRequestProperty("User-Agent", "StreamerLauncher/1.0");
         if (httpConnection.getResponseCode() != 200) {
            httpConnection.disconnect();
            return null;
         }

         InputStream inputStream = httpConnection.getInputStream();
         inputStream.getClass();
         Charset charset = java.nio.charset.StandardCharsets.UTF_8;
         InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
         reader = new BufferedReader(inputStreamReader, 8192);
      } catch (Exception e) {
         return null;
      }

      try {
         String text;
         try {
            text = StreamUtils.readText(reader);
         } catch (Throwable readError) {
            try {
               throw readError;
            } finally {
               CoreUtils.closeFinally(reader, readError);
            }
         }

         reader.close();
         JSONArray results = new JSONObject(text).optJSONArray("results");
         JSONObject firstResult;
         if (results != null) {
            firstResult = results.optJSONObject(0);
         } else {
            firstResult = null;
         }

         Integer foundId;
         if (firstResult != null) {
            // An id of 0 or below, which is also the default when "id" is missing, counts as no
            // match.
            int id = firstResult.optInt("id", 0);
            foundId = id;
            if (id <= 0) {
               foundId = null;
            }
         } else {
            foundId = null;
         }

         if (foundId != null) {
            String foundImdbId = ForYouCatalog.fetchImdbId(foundId, isMovie);
            if (foundImdbId != null) {
               // Only a resolved id is cached, so a failed search is retried on the next call.
               externalIdCache.put(cacheKey, foundImdbId);
               return foundImdbId;
            }
         }
      } catch (Exception e) {
         return null;
      }

      return null;
   }
}
