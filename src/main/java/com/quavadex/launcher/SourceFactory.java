package com.quavadex.launcher;

/**
 * Produces the HttpResponse for a given MediaItem.
 */
public interface SourceFactory {
    HttpResponse createSource(androidx.media3.common.MediaItem item);
}
