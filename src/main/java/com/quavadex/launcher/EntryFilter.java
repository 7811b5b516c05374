package com.quavadex.launcher;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter picked by kind: 0 regular files, 1 files whose name ends in ".json", 2 directories
 * (the per-item folders of the SofaDrop cache).
 */
public final class EntryFilter implements FileFilter {
    public final int kind;

    public EntryFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        switch (this.kind) {
            case 0:
                return file.isFile();
            case 1:
                return file.isFile() && file.getName().endsWith(".json");
            default:
                return file.isDirectory();
        }
    }
}
