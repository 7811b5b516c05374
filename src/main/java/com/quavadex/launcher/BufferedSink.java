/*
 * Declares a closable, flushable sink that takes a byte count with a Buffer2 to write and exposes
 * a Timeout.
 */
package com.quavadex.launcher;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface BufferedSink extends Closeable, Flushable {
    @Override
    void close() throws IOException;
    @Override
    void flush() throws IOException;
    public Timeout timeout();
    public void write(long byteCount, Buffer2 buffer) throws IOException;
}
