package com.quavadex.launcher;

public interface FrameSink {
    void handle(TimeSource timeSource, OutputTarget output, IdSource idSource);

    void flush();

    /**
     * Only write declares ParseFailure.
     */
    void write(int mode, Buffer data) throws ParseFailure;
}
