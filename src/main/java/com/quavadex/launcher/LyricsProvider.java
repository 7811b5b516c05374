/*
 * Serves one of three roles, depending on the constructor: it owns a thread pool, wraps a Splitter
 * for split, or wraps a LyricsFetcher as the okhttp Callback of a lyrics request. Each method
 * casts the single executor field to the type it needs, so calling split or onResponse on an
 * instance built for another role throws ClassCastException.
 */
package com.quavadex.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public final class LyricsProvider implements okhttp3.Callback {

   // Holds an executor, a splitter or a lyrics fetcher, depending on the constructor used
   public final Object executor;

   public LyricsProvider(java.util.concurrent.ThreadFactory threadFactory) {
      SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
      TimeUnit unit = TimeUnit.SECONDS;
      // With no core threads and a SynchronousQueue, each task goes to an idle thread or to a new
      // one without limit, and idle threads end after 60 seconds.
      executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, queue, threadFactory);
   }

   public LyricsProvider() {
      executor = new StreamUtils2(7);
   }

   public LyricsProvider(Object executor) {
      this.executor = executor;
   }

   /**
    * Splits {@code sequence} eagerly and returns the parts as an unmodifiable list.
    */
   public List split(CharSequence sequence) {
      // Throws NullPointerException on a null sequence before any splitting.
      sequence.getClass();

      Splitter splitter = (Splitter)this.executor;
      DelimitedSplitIterator iterator = new DelimitedSplitIterator(splitter, this, sequence);
      ArrayList parts = new ArrayList();

      while(iterator.hasNext()) {
         parts.add((String)iterator.next());
      }

      return Collections.unmodifiableList(parts);
   }

   @Override
   public void onFailure(okhttp3.Call call, java.io.IOException e) {
   }

   @Override
   public void onResponse(okhttp3.Call call, okhttp3.Response response) throws java.io.IOException {
      // A successful body must be a JSON array, and only the first element's syncedLyrics is used.
      // optString returns an empty string for a missing key, which isBlank then skips. Parsing
      // errors are swallowed; any other throwable closes the response and is rethrown.
      LyricsFetcher fetcher = (LyricsFetcher)this.executor;
      try {
         if (response.isSuccessful()) {
            okhttp3.ResponseBody body = response.body();
            String rawJson;
            if (body != null) {
               rawJson = body.string();
            } else {
               rawJson = null;
            }

            try {
               // A missing body becomes an empty string, which makes the JSONArray constructor
               // throw into the ignored catch.
               String safeJson = rawJson == null ? "" : rawJson;
               JSONArray results = new JSONArray(safeJson);
               if (results.length() > 0) {
                  String syncedLyrics = results.getJSONObject(0).optString("syncedLyrics");
                  syncedLyrics.getClass();

                  if (!StringUtils.isBlank(syncedLyrics)) {
                     LyricsFetcher.parseSynced(fetcher, syncedLyrics);
                  }
               }
            } catch (Exception ignored) {
               // Malformed lyrics responses are ignored
            }
         }
      } catch (Throwable e) {
         try {
            throw e;
         } finally {
            CoreUtils.closeFinally(response, e);
         }
      }

      response.close();
   }
}
