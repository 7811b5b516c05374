/*
 * Interface with three operations: handle receives a time source, extractor output and ID
 * generator, flush takes no arguments, and write may throw ParserException.
 */
package com.quavadex.launcher;

public interface FrameSink {
    void handle(TimeSource timeSource, ExtractorOutput output, TrackIdGenerator idSource);

    void flush();

    /**
     * Only write declares ParserException.
     */
    void write(int mode, PlaybackError data) throws ParserException;
}
