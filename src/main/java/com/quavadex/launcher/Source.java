package com.quavadex.launcher;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies bytes: read moves up to byteCount bytes into sink and returns how many, or -1 at the
 * end.
 */
public interface Source extends Closeable {
    long read(long byteCount, Buffer2 sink);

    Timeout timeout();

    @Override
    void close() throws IOException;
}
