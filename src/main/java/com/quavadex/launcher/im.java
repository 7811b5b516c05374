package com.quavadex.launcher;

/**
 * Subtitle parsing and sample reading as OperationManager offers them: which subtitle formats are
 * accepted, how well, and the parser for each; and a stream of samples that can be read, skipped
 * and repositioned.
 */
public interface im {
    boolean accepts(TrackFormat format);

    int score(TrackFormat format);

    ByteDecoder resolve(TrackFormat format);

    boolean isReady();

    int readData(SelectionManager formatHolder, DecoderInputBuffer buffer, int readFlags);

    int skipTo(long timeUs);

    void seekTo(long positionUs);

    void release();
}
