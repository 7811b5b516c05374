package com.quavadex.launcher;

public interface FrameSink {
    void handle(TimeSource timeSource, ExtractorOutput output, TrackIdGenerator idSource);

    void flush();

    /**
     * Only write declares HttpError2.
     */
    void write(int mode, PlaybackError data) throws HttpError2;
}
