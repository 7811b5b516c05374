package com.quavadex.launcher;

import java.io.Closeable;
import java.io.Flushable;

public interface BufferedSink extends Closeable, Flushable {
    /**
     * close and flush are redeclared without checked exceptions, so callers need no try/catch for
     * IOException.
     */
    @Override
    void close();
    @Override
    void flush();
    public SinkTimeout timeout();
    public void write(long byteCount, Buffer2 buffer);
}
