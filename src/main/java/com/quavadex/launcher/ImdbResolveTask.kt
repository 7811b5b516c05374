/*
 * Runs in two phases as a Runnable. The mode 0 instance finds an IMDb id for a catalog item and
 * posts a mode 1 instance carrying the updated item to the activity's UI thread; the mode 1
 * instance starts the player. resolveImdb tries three sources in order: the item's own checked
 * IMDb id, a TMDB external-ids lookup using the stored TMDB id, and a TMDB multi-search by title
 * followed by an external-ids lookup on the first result with a positive id. A failed request or
 * parse falls through to the next step or ends in null, and then the item is launched unchanged.
 */
package com.quavadex.launcher

import android.app.Activity
import org.json.JSONObject

class ImdbResolveTask private constructor(
    val mode: Int,
    val activity: Activity,
    val sourceUrl: String,
    val item: CatalogItem,
) : Runnable {
    /**
     * The argument order alone picks the mode: (activity, url, item) builds the launch step, and
     * (item, activity, url) builds the resolve step.
     */
    constructor(activity: Activity, sourceUrl: String, item: CatalogItem) : this(1, activity, sourceUrl, item)
    constructor(item: CatalogItem, activity: Activity, sourceUrl: String) : this(0, activity, sourceUrl, item)

    // Mode 0 resolves the IMDb id off the UI thread, then posts mode 1 to launch the player.
    override fun run() {
        if (mode == 0) {
            val resolved = resolveImdb(item)
            // A resolved id replaces both id and imdbId, so cleanImdb on the launched item returns
            // it.
            val updated = if (resolved != null) item.copy(id = resolved, imdbId = resolved) else item
            // Only the launch goes through runOnUiThread. The network lookups above run on
            // whatever thread executes this mode 0 instance.
            activity.runOnUiThread(ImdbResolveTask(activity, sourceUrl, updated))
        } else {
            MediaPlayerLauncher.startPlayerIntent(activity, sourceUrl, item)
        }
    }

    private fun resolveImdb(item: CatalogItem): String? {
        val cleanId = item.cleanImdb
        if (cleanId != null) return cleanId

        // Any type other than MOVIE is treated as TV, both for which stored id is read and for the
        // URL path.
        val isMovie = item.type == MediaType.MOVIE

        // Only the id matching item.type is used, and the URL path follows item.type.
        val tmdbId = if (isMovie) item.tmdbMovieId else item.tmdbTvId
        if (tmdbId != null) {
            val mediaPath = if (isMovie) "movie" else "tv"
            var conn: java.net.HttpURLConnection? = null
            try {
                val url = java.net.URL("https://api.themoviedb.org/3/$mediaPath/$tmdbId/external_ids?api_key=YOUR_TMDB_API_KEY")
                conn = url.openConnection() as java.net.HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                conn.setRequestProperty("User-Agent", "StreamerLauncher/1.0")
                // A non-200 response or an imdb_id not starting with "tt" does not return here. It
                // falls through to the title search below.
                if (conn.responseCode == 200) {
                    val body = conn.inputStream.bufferedReader().use { it.readText() }
                    val imdbId: String? = JSONObject(body).optString("imdb_id")?.trim()
                    if (imdbId != null && imdbId.startsWith("tt")) return imdbId
                }
            } catch (e: Exception) {} finally { conn?.disconnect() }
        }

        var searchConn: java.net.HttpURLConnection? = null
        var detailConn: java.net.HttpURLConnection? = null
        try {
            // Only the trimmed title is sent. The year and the item's type play no part in the
            // search request.
            val query = java.net.URLEncoder.encode(item.title.trim(), "UTF-8")
            val searchUrl = "https://api.themoviedb.org/3/search/multi?api_key=YOUR_TMDB_API_KEY&query=$query"
            searchConn = java.net.URL(searchUrl).openConnection() as java.net.HttpURLConnection
            searchConn.connectTimeout = 5000
            searchConn.readTimeout = 5000
            searchConn.setRequestProperty("User-Agent", "StreamerLauncher/1.0")
            if (searchConn.responseCode != 200) return null

            val body = searchConn.inputStream.bufferedReader().use { it.readText() }
            val results = JSONObject(body).optJSONArray("results") ?: return null
            if (results.length() <= 0) return null

            var foundId: Int? = null
            var foundMovie = isMovie
            // Scans at most the first 5 results and takes the first one with a positive id. For
            // example, results [{id:0}, {media_type:"tv", id:1399}] pick 1399 as TV.
            val checkLimit = Math.min(results.length(), 5)
            for (i in 0 until checkLimit) {
                val r = results.optJSONObject(i) ?: continue
                val mediaType = r.optString("media_type")
                val id = r.optInt("id", 0)
                if (id > 0) {
                    foundId = id
                    // The result's own media_type decides between movie and tv. When it is
                    // neither, the item's own type is kept.
                    foundMovie = mediaType == "movie" || (mediaType != "tv" && isMovie)
                    break
                }
            }
            if (foundId == null) return null

            val tmdbMediaType = if (foundMovie) "movie" else "tv"
            val detailUrl = java.net.URL("https://api.themoviedb.org/3/$tmdbMediaType/$foundId/external_ids?api_key=YOUR_TMDB_API_KEY")
            detailConn = detailUrl.openConnection() as java.net.HttpURLConnection
            detailConn.connectTimeout = 5000
            detailConn.readTimeout = 5000
            detailConn.setRequestProperty("User-Agent", "StreamerLauncher/1.0")
            if (detailConn.responseCode != 200) return null

            val detailBody = detailConn.inputStream.bufferedReader().use { it.readText() }
            val imdbId = JSONObject(detailBody).optString("imdb_id")?.trim() ?: return null
            // An id that does not start with "tt" leaves the try block and ends in the null return
            // below.
            if (imdbId.startsWith("tt")) return imdbId
        } catch (e: Exception) {} finally { searchConn?.disconnect(); detailConn?.disconnect() }

        return null
    }
}
