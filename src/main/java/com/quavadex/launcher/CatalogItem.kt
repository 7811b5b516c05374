/*
 * Holds one catalog entry with its optional ids and display fields, and derives from them the
 * values other code needs: a checked IMDb id, a single TMDB id, trailer candidates and a poster
 * URL. toJson and fromJson round-trip the entry through a JSONObject. toJson writes only the
 * non-null fields, and fromJson reads an absent key back as null. The secondary constructor maps a
 * defaults bitmask onto the primary constructor, so either way of building an item fills the same
 * fields.
 */
package com.quavadex.launcher

import org.json.JSONObject

/**
 * The id field also serves as a source of ids: cleanImdb and effectiveTmdbId parse it when the
 * dedicated fields give nothing.
 */
data class CatalogItem(
    val id: String,
    val title: String,
    val year: Int? = null,
    val releaseDate: String? = null,
    val imdbId: String? = null,
    val tmdbMovieId: Int? = null,
    val tmdbTvId: Int? = null,
    val simklId: Int? = null,
    val type: MediaType = MediaType.MOVIE,
    val fallbackPosterUrl: String? = null,
    val rating: String? = null,
    val overview: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val genres: String? = null,
    val runtime: String? = null,
    val trailerYtId: String? = null,
    val backdropUrl: String? = null
) {
    /**
     * The form Java callers use: the same fields plus defaultsMask, where bit i set means field i
     * (counted from 0 = id) takes its default (null, or MOVIE for type). The last argument is
     * unused.
     */
    constructor(
        id: String, title: String, year: Int?, releaseDate: String?, imdbId: String?, tmdbMovieId: Int?,
        tmdbTvId: Int?, simklId: Int?, type: MediaType?, fallbackPosterUrl: String?, rating: String?,
        overview: String?, season: Int?, episode: Int?, genres: String?, runtime: String?,
        trailerYtId: String?, backdropUrl: String?, defaultsMask: Int, unused: Any?
    ) : this(
        id, title,
        if (defaultsMask and (1 shl 2) != 0) null else year,
        if (defaultsMask and (1 shl 3) != 0) null else releaseDate,
        if (defaultsMask and (1 shl 4) != 0) null else imdbId,
        if (defaultsMask and (1 shl 5) != 0) null else tmdbMovieId,
        if (defaultsMask and (1 shl 6) != 0) null else tmdbTvId,
        if (defaultsMask and (1 shl 7) != 0) null else simklId,
        if (defaultsMask and (1 shl 8) != 0 || type == null) MediaType.MOVIE else type,
        if (defaultsMask and (1 shl 9) != 0) null else fallbackPosterUrl,
        if (defaultsMask and (1 shl 10) != 0) null else rating,
        if (defaultsMask and (1 shl 11) != 0) null else overview,
        if (defaultsMask and (1 shl 12) != 0) null else season,
        if (defaultsMask and (1 shl 13) != 0) null else episode,
        if (defaultsMask and (1 shl 14) != 0) null else genres,
        if (defaultsMask and (1 shl 15) != 0) null else runtime,
        if (defaultsMask and (1 shl 16) != 0) null else trailerYtId,
        if (defaultsMask and (1 shl 17) != 0) null else backdropUrl
    )

    /**
     * Checks imdbId first and id second, each trimmed. A value counts only if the whole of it is
     * "tt" followed by 7 to 10 digits. For example, " tt0111161 " gives "tt0111161", while "tt12"
     * in both fields gives null.
     */
    val cleanImdb: String?
        get() {
            if (imdbId != null && IMDB_REGEX.matches(imdbId.trim())) return imdbId.trim()
            if (IMDB_REGEX.matches(id.trim())) return id.trim()
            return null
        }

    /**
     * The movie id wins over the TV id. Failing both, an id such as "tmdb:603" yields 603, and
     * "tmdb:abc" or any id without the prefix yields null.
     */
    val effectiveTmdbId: Int?
        get() = tmdbMovieId ?: tmdbTvId ?: if (id.startsWith("tmdb:")) id.removePrefix("tmdb:").toIntOrNull() else null

    fun findTrailers(used: Set<String>): List<String> {
        // The trailer TMDB lists for the title comes first, then the ids of a "<title> <year>
        // trailer" search; ids already in used are dropped. Lookups that fail add nothing.
        val ids = ArrayList<String>()
        val tmdbId = effectiveTmdbId
        if (tmdbId != null) {
            // TV is chosen for SHOW items, or when only the TV id is set. In that second case
            // effectiveTmdbId returned the TV id, so the path must match it.
            val kind = if (type == MediaType.SHOW || (tmdbMovieId == null && tmdbTvId != null)) "tv" else "movie"
            runCatching { YouTubeClient.fetchTmdbTrailerKey(kind, tmdbId) }.getOrNull()?.let { ids.add(it) }
        }
        val query = if (year != null) "$title $year trailer" else "$title trailer"
        // Asks for up to 4 search results. Because each lookup is wrapped in runCatching, a failed
        // search still returns the TMDB trailer if one was found above.
        runCatching { YouTubeClient.searchTrailerIds(query, 4) }.getOrNull()?.let { ids.addAll(it) }
        // distinct keeps the first occurrence, so the TMDB key stays ahead of a search hit that
        // repeats it. Filtering after distinct can leave an empty list when every candidate is
        // already in used.
        return ids.distinct().filter { !used.contains(it) }
    }

    /**
     * A valid cleanImdb always wins and is placed into the poster URL path. fallbackPosterUrl is
     * returned only when no IMDb id passes the check, and it may itself be null.
     */
    fun preferredPosterUrl(): String? {
        val imdb = cleanImdb
        if (imdb != null) return "https://btttr.cc/poster-q/imdb/" + "poster-default/" + imdb + ".jpg"
        return fallbackPosterUrl
    }

    /**
     * type is always written, by enum name, so fromJson can restore it with valueOf. Every other
     * optional field is left out when null rather than written as a JSON null.
     */
    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put("id", id)
        obj.put("title", title)
        if (year != null) obj.put("year", year)
        if (releaseDate != null) obj.put("releaseDate", releaseDate)
        if (imdbId != null) obj.put("imdbId", imdbId)
        if (tmdbMovieId != null) obj.put("tmdbMovieId", tmdbMovieId)
        if (tmdbTvId != null) obj.put("tmdbTvId", tmdbTvId)
        if (simklId != null) obj.put("simklId", simklId)
        obj.put("type", type.name)
        if (fallbackPosterUrl != null) obj.put("fallbackPosterUrl", fallbackPosterUrl)
        if (rating != null) obj.put("rating", rating)
        if (overview != null) obj.put("overview", overview)
        if (season != null) obj.put("season", season)
        if (episode != null) obj.put("episode", episode)
        if (genres != null) obj.put("genres", genres)
        if (runtime != null) obj.put("runtime", runtime)
        if (trailerYtId != null) obj.put("trailerYtId", trailerYtId)
        if (backdropUrl != null) obj.put("backdropUrl", backdropUrl)
        return obj
    }

    companion object {
        /** Reads an item back from the JSON toJson writes; absent keys give null (type MOVIE). */
        @JvmStatic
        fun fromJson(obj: JSONObject): CatalogItem = CatalogItem(
            id = obj.optString("id", ""),
            title = obj.optString("title", ""),
            year = if (obj.has("year")) obj.optInt("year") else null,
            releaseDate = if (obj.has("releaseDate")) obj.optString("releaseDate") else null,
            imdbId = if (obj.has("imdbId")) obj.optString("imdbId") else null,
            tmdbMovieId = if (obj.has("tmdbMovieId")) obj.optInt("tmdbMovieId") else null,
            tmdbTvId = if (obj.has("tmdbTvId")) obj.optInt("tmdbTvId") else null,
            simklId = if (obj.has("simklId")) obj.optInt("simklId") else null,
            type = try { MediaType.valueOf(obj.optString("type", "MOVIE")) } catch (e: IllegalArgumentException) { MediaType.MOVIE },
            fallbackPosterUrl = if (obj.has("fallbackPosterUrl")) obj.optString("fallbackPosterUrl") else null,
            rating = if (obj.has("rating")) obj.optString("rating") else null,
            overview = if (obj.has("overview")) obj.optString("overview") else null,
            season = if (obj.has("season")) obj.optInt("season") else null,
            episode = if (obj.has("episode")) obj.optInt("episode") else null,
            genres = if (obj.has("genres")) obj.optString("genres") else null,
            runtime = if (obj.has("runtime")) obj.optString("runtime") else null,
            trailerYtId = if (obj.has("trailerYtId")) obj.optString("trailerYtId") else null,
            backdropUrl = if (obj.has("backdropUrl")) obj.optString("backdropUrl") else null
        )

        /**
         * Anchored at both ends, so matches needs the whole trimmed string to be the id, with no
         * surrounding text.
         */
        private val IMDB_REGEX = "^tt\\d{7,10}$".toRegex()
    }
}
