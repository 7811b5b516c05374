package com.quavadex.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves a trailer's watch address to playable streams on the IO dispatcher. attempt is 0 for
 * the title's own trailer ids and 1 for ids found by searching. The result is nullable, so callers
 * must handle a trailer that could not be resolved.
 */
suspend fun TrailerFetchCoroutine(trailerUrl: String, attempt: Int): TrailerPlaybackSource? =
    withContext(Dispatchers.IO) { TrailerRepository.shared.resolve(trailerUrl) }

/**
 * The result is nullable, so callers must handle a trailer that could not be resolved.
 */
internal suspend fun MainActivity.fetchTrailer(trailerUrl: String): TrailerPlaybackSource? {
    return TrailerFetchCoroutine(trailerUrl, 0)
}
