/*
 * Immutable record of one titled item, with an isMovie flag, text details, image paths, ratings,
 * cast and its source.
 */
package com.quavadex.launcher

/**
 * The first ten fields have no defaults, so callers must pass them, including logoPath even when
 * it is null; sourceLabel defaults to "Trending" and sourceProvider to TMDB, though both may still
 * be set to null.
 */
data class WallpaperInfo(
    val id: Int,
    val isMovie: Boolean,
    val title: String,
    val overview: String,
    val year: String,
    val rating: Double,
    val extraInfo: String,
    val genres: String,
    val backdropPath: String,
    val logoPath: String?,
    val providerLogoPaths: List<String> = emptyList(),
    val watchStatus: WatchStatus? = null,
    val sourceLabel: String? = "Trending",
    val sourceProvider: SourceProvider? = SourceProvider.TMDB,
    val ratings: List<MediaRating> = emptyList(),
    val cast: List<String> = emptyList(),
    val certification: String? = null,
    val imdbId: String? = null
)
