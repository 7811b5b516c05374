/*
 * Posts search queries to the music service's InnerTube API over one shared OkHttp client and
 * turns the JSON answers into TrackInfo lists. It also resolves a video id to a stream address
 * through a lazily created TrailerRepository. A search goes through search, then
 * parseSearchResults, then parseSearchItem for each row. parseRadioQueue instead walks a whole
 * answer tree for playlist panel entries. Search and item parsing log or skip failures rather than
 * throw them.
 */
package com.quavadex.launcher

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object InnertubeResolver {
    /**
     * The 8-second callTimeout covers the entire call, body reading included, so it can end a call
     * before the 10-second readTimeout applies.
     */
    private val client = okhttp3.OkHttpClient.Builder()
        .callTimeout(8, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
        .build()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /** The same client and JSON content type, for Java callers that build their own requests. */
    @JvmField val httpClient: okhttp3.OkHttpClient = client
    @JvmField val JSON_CONTENT_TYPE: okhttp3.MediaType = jsonMediaType

    /** Collects the tracks of a /youtubei/v1/next answer (its playlist panel) into out. */
    @JvmStatic fun parseRadioQueue(root: JSONObject, out: ArrayList<TrackInfo>) = collectVideos(root, out)
    /**
     * Built on the first resolveStreamUrl call and reused after that.
     */
    private val extractorProvider = lazy { TrailerRepository() }

    /**
     * Reads "m:ss" or "h:mm:ss" after dropping non-numeric parts; any other part count gives 210
     * seconds. For example, "4:05" gives 245, "1:02:03" gives 3723 and "LIVE" gives 210.
     */
    private fun parseDurationSeconds(durStr: String): Long {
        val parts = durStr.split(":").mapNotNull { it.trim().toLongOrNull() }
        return when (parts.size) {
            2 -> parts[0] * 60 + parts[1]
            3 -> parts[0] * 3600 + parts[1] * 60 + parts[2]
            else -> 210L
        }
    }

    /**
     * The return null calls leave this function directly from runCatching's inline lambda. A row
     * without a title or video id gives null, and so does any exception.
     */
    private fun parseSearchItem(item: JSONObject): TrackInfo? {
        return runCatching {
            val flexCols = item.optJSONArray("flexColumns") ?: return null
            if (flexCols.length() < 2) return null

            val colA = flexCols.getJSONObject(0)
                .optJSONObject("musicResponsiveListItemFlexColumnRenderer")

            val titleNode    = colA?.optJSONObject("text")?.optJSONArray("runs")?.optJSONObject(0)
            val title        = titleNode?.optString("text").orEmpty()
            // playlistItemData is tried only when the title run has no watchEndpoint object. A
            // watchEndpoint without a videoId yields an empty string, and the row is dropped.
            val videoId      = titleNode
                ?.optJSONObject("navigationEndpoint")
                ?.optJSONObject("watchEndpoint")
                ?.optString("videoId")
                ?: item.optJSONObject("playlistItemData")?.optString("videoId")
                ?: ""

            if (videoId.isBlank() || title.isBlank()) return null

            val colB = flexCols.getJSONObject(1)
                .optJSONObject("musicResponsiveListItemFlexColumnRenderer")

            val runs         = colB?.optJSONObject("text")?.optJSONArray("runs")
            var artist       = "Unknown Artist"
            var durStr       = "3:30"
            // The first run of the second column is the artist. The last run becomes the duration
            // only if it contains a colon; otherwise the 3:30 default stays.
            if (runs != null && runs.length() > 0) {
                artist = runs.optJSONObject(0)?.optString("text").orEmpty()
                val lastText = runs.optJSONObject(runs.length() - 1)?.optString("text").orEmpty()
                if (lastText.contains(":")) {
                    durStr = lastText
                }
            }

            val thumbs       = item.optJSONObject("thumbnail")
                ?.optJSONObject("musicThumbnailRenderer")
                ?.optJSONObject("thumbnail")
                ?.optJSONArray("thumbnails")
            var thumb        = ""
            // The last thumbnail entry is used. A blank url falls back to the hqdefault image
            // built from the video id.
            if (thumbs != null && thumbs.length() > 0) {
                thumb = thumbs.getJSONObject(thumbs.length() - 1).optString("url")
            }
            val thumbUrl     = if (thumb.isBlank()) "https://i.ytimg.com/vi/$videoId/hqdefault.jpg" else thumb
            val duration     = parseDurationSeconds(durStr)

            TrackInfo(videoId, title, artist, duration, thumbUrl)
        }.getOrNull()
    }

    /**
     * Walks any JSON value depth first. An object holding playlistPanelVideoRenderer becomes at
     * most one track and is not searched further. Other objects recurse into every value and
     * arrays into every element, so the order follows key iteration.
     */
    private fun collectVideos(elem: Any?, out: ArrayList<TrackInfo>) {
        if (elem is JSONObject) {
            if (elem.has("playlistPanelVideoRenderer")) {
                val pr = elem.optJSONObject("playlistPanelVideoRenderer") ?: return
                val vid = pr.optString("videoId")
                val title = pr.optJSONObject("title")?.optJSONArray("runs")?.optJSONObject(0)?.optString("text") ?: ""
                val artist = pr.optJSONObject("longBylineText")?.optJSONArray("runs")?.optJSONObject(0)?.optString("text") ?: "Various Artists"
                val durStr = pr.optJSONObject("lengthText")?.optJSONArray("runs")?.optJSONObject(0)?.optString("text") ?: "3:30"
                val duration = parseDurationSeconds(durStr)
                val thumb = "https://i.ytimg.com/vi/$vid/hqdefault.jpg"
                if (vid.isNotBlank() && title.isNotBlank()) {
                    out.add(TrackInfo(vid, title, artist, duration, thumb))
                }
            } else {
                val keys = elem.keys()
                while (keys.hasNext()) {
                    collectVideos(elem.opt(keys.next()), out)
                }
            }
        } else if (elem is JSONArray) {
            for (i in 0 until elem.length()) {
                collectVideos(elem.opt(i), out)
            }
        }
    }

    /**
     * Reads only the shelves under the first tab's sectionListRenderer. A missing step leaves out
     * unchanged. If parsing throws, the tracks already added stay in out and the failure is only
     * logged.
     */
    private fun parseSearchResults(out: ArrayList<TrackInfo>, root: JSONObject) {
        runCatching {
            val contents = root.optJSONObject("contents") ?: return@runCatching
            val tabbed = contents.optJSONObject("tabbedSearchResultsRenderer") ?: return@runCatching
            val firstTab = tabbed.optJSONArray("tabs")?.optJSONObject(0)?.optJSONObject("tabRenderer") ?: return@runCatching
            val content = firstTab.optJSONObject("content") ?: return@runCatching
            val sectionList = content.optJSONObject("sectionListRenderer") ?: return@runCatching
            val sections = sectionList.optJSONArray("contents") ?: return@runCatching

            for (si in 0 until sections.length()) {
                val shelf = sections.optJSONObject(si)?.optJSONObject("musicShelfRenderer") ?: continue
                val items = shelf.optJSONArray("contents") ?: continue
                for (ii in 0 until items.length()) {
                    val item = items.optJSONObject(ii)?.optJSONObject("musicResponsiveListItemRenderer") ?: continue
                    val parsed = parseSearchItem(item)
                    if (parsed != null) {
                        out.add(parsed)
                    }
                }
            }
        }.onFailure { error ->
            android.util.Log.w("InnertubeResolver", "Parsing search JSON failed: ${error.message}")
        }
    }

    /**
     * execute() blocks the calling thread. A failed request, an HTTP error or a blank body gives
     * an empty list. Without shuffle, the first limit results come back in answer order.
     */
    @JvmStatic
    fun search(query: String, excludeIds: Set<String>, limit: Int, shuffle: Boolean): List<TrackInfo> {
        if (query.isBlank()) return emptyList()
        val out = ArrayList<TrackInfo>()

        runCatching {
            val bodyJson = JSONObject()
            val contextJson = JSONObject()
            val clientJson = JSONObject()
            clientJson.put("clientName", "WEB_REMIX")
            clientJson.put("clientVersion", "1.20240918.01.00")
            clientJson.put("hl", "en")
            clientJson.put("gl", "US")
            contextJson.put("client", clientJson)
            bodyJson.put("context", contextJson)
            bodyJson.put("query", query)
            bodyJson.put("params", "EgWKAQIIAWoKEAkQBRAKEAMQBA==")

            val reqBody = bodyJson.toString().toByteArray(Charsets.UTF_8).toRequestBody(jsonMediaType)
            val req = okhttp3.Request.Builder()
                .url("https://music.youtube.com/youtubei/v1/search")
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .header("Origin", "https://music.youtube.com")
                .header("Referer", "https://music.youtube.com/")
                .post(reqBody)
                .build()

            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return emptyList()
                val bodyStr = resp.body?.string().orEmpty()
                if (bodyStr.isBlank()) return emptyList()
                parseSearchResults(out, JSONObject(bodyStr))
            }
        }.onFailure { error ->
            android.util.Log.w("InnertubeResolver", "Search failed for '$query': ${error.message}")
        }

        if (!shuffle) {
            return out.take(limit)
        }

        // Excluded ids are dropped only if some tracks remain. For example, with 10 results, 8 of
        // them excluded and a limit of 5, the other 2 are returned; with all 10 excluded, 5 random
        // tracks from all 10 come back.
        val preferred = if (excludeIds.isNotEmpty()) {
            out.filter { it.id !in excludeIds }
        } else {
            emptyList()
        }
        val pool = preferred.takeIf { it.isNotEmpty() } ?: out
        // The nanoTime seed gives a different order on each call.
        return pool.shuffled(kotlin.random.Random(System.nanoTime())).take(limit)
    }

    /**
     * Asks the TrailerRepository to resolve the watch address and prefers the audio url over the
     * video url. A blank id, a null result or an exception gives null, and an exception is logged.
     */
    suspend fun resolveStreamUrl(videoId: String): String? {
        if (videoId.isBlank()) return null
        return runCatching {
            val extractor = extractorProvider.value
            val url = "https://www.youtube.com/watch?v=$videoId"
            val invidious = extractor.resolve(url)
            invidious?.audioUrl ?: invidious?.videoUrl
        }.getOrElse {
            android.util.Log.w("InnertubeResolver", "Failed to resolve stream for $videoId: ${it.message}")
            null
        }
    }
}
