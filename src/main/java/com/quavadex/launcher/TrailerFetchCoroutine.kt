package com.quavadex.launcher

/**
 * The result is nullable, so callers must handle a trailer that could not be resolved.
 */
internal suspend fun MainActivity.fetchTrailer(trailerUrl: String): TrailerPlaybackSource? {
    return trailerExtractor.resolve(trailerUrl)
}
