package com.quavadex.launcher

/**
 * Suspends for the extraction and passes a null result through unchanged.
 */
internal suspend fun RepositoryLoad(
    trailerExtractor: TrailerExtractor,
    videoId: String,
    adultPlaylist: Boolean
): VideoInfo? = trailerExtractor.extract(videoId, adultPlaylist, Int.MAX_VALUE)
