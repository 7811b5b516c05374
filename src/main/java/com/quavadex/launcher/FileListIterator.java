/*
 * Walks a directory one level deep: it returns the root first, then each direct child in listFiles
 * order, then null.
 */
package com.quavadex.launcher;

import java.io.File;

/**
 * Yields the root file first, then each of its direct children, then null.
 */
public final class FileListIterator extends FileBackedResource {
    public boolean rootReturned;
    public File[] children;
    public int childIndex;

    public FileListIterator(File file) {
        super(file);
    }

    @Override
    public final File step() {
        if (!this.rootReturned) {
            this.rootReturned = true;
            return this.root;
        }
        File[] fileArr = this.children;
        // Children are listed lazily on the first call after the root. If listFiles gives null, as
        // for a non-directory, the field stays null and the next call lists again.
        if (fileArr == null || this.childIndex < fileArr.length) {
            if (fileArr == null) {
                File[] listFiles = this.root.listFiles();
                this.children = listFiles;
                if (listFiles == null || listFiles.length == 0) {
                    return null;
                }
            }
            File[] it = this.children;
            int i = this.childIndex;
            this.childIndex = i + 1;
            return it[i];
        }
        return null;
    }
}
