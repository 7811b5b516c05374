package com.quavadex.launcher

import org.json.JSONObject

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
     * imdbId is checked before id. Both are trimmed and must be "tt" plus 7–10 digits, e.g. "
     * tt1234567 " gives "tt1234567".
     */
    val cleanImdb: String?
        get() {
            if (imdbId != null && IMDB_REGEX.matches(imdbId.trim())) return imdbId.trim()
            if (IMDB_REGEX.matches(id.trim())) return id.trim()
            return null
        }

    /**
     * Falls back to an id of the form "tmdb:<n>": "tmdb:550" gives 550, and "tmdb:abc" gives null.
     */
    val effectiveTmdbId: Int?
        get() = tmdbMovieId ?: tmdbTvId ?: if (id.startsWith("tmdb:")) id.removePrefix("tmdb:").toIntOrNull() else null

    /**
     * A poster built from the cleaned IMDb id is preferred. Otherwise the fallback is returned,
     * which may be null.
     */
    fun preferredPosterUrl(): String? {
        val imdb = cleanImdb
        if (imdb != null) return "https://btttr.cc/poster-q/imdb/" + "poster-default/" + imdb + ".jpg"
        return fallbackPosterUrl
    }

    /**
     * Null fields are left out rather than written as JSON null. type is stored by its enum name.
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
        /**
         * "tt123" is too short to match, and "tt12345678901" is too long.
         */
        private val IMDB_REGEX = "^tt\\d{7,10}$".toRegex()
    }
}
