package com.quavadex.launcher;

import java.io.File;

/**
 * One level of a file tree walk: step() returns the next file of this level, or null when the
 * level is done.
 */
public abstract class FileSource {
    public final File root;

    public FileSource(File root) {
        this.root = root;
    }

    public abstract File step();
}
