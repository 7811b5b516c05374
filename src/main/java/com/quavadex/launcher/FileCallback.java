package com.quavadex.launcher;

import java.io.File;

/**
 * Receives a file uploaded from the phone and returns the name it was saved under, or null when
 * it was not accepted.
 */
public interface FileCallback {
    String apply(File file);
}
