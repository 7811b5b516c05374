/*
 * Runs trailer extraction for one video on the IO dispatcher, suspending rather than blocking the
 * caller.
 */
package com.quavadex.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun RepositoryLoad(
    trailerExtractor: TrailerRepository,
    videoId: String,
    adultPlaylist: Boolean
): TrailerPlaybackSource? = withContext(Dispatchers.IO) { trailerExtractor.extract(videoId, adultPlaylist, Int.MAX_VALUE) }
