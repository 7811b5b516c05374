package com.quavadex.launcher;

import java.io.File;

/**
 * Receives a file once a transfer has written it completely.
 */
public interface FileConsumer {
    void accept(File file);
}
