package com.quavadex.launcher;

/**
 * Something that can be closed (a closeable resource, or an executor that is shut down instead).
 */
public interface CloseableSource {
    void close() throws Exception;
}
