package com.quavadex.launcher;

/**
 * The output an extractor writes one track's format and samples to; its members are TrackSink's.
 */
public interface TrackOutput extends TrackSink {
}
