package com.quavadex.launcher;

/**
 * Produces the media source for a given MediaItem.
 */
public interface SourceFactory {
    androidx.media3.exoplayer.source.MediaSource createSource(androidx.media3.common.MediaItem item);
}
