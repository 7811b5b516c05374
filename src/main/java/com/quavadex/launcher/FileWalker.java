/*
 * Yields the direct children of root one per step call, in the order listFiles returns them, then
 * root itself, then null. The listing is read lazily on the first call. If listFiles returns null,
 * listingFailed stops further attempts and the walk goes straight to root.
 */
package com.quavadex.launcher;

import java.io.File;

public final class FileWalker extends FileBackedResource {
    public int childIndex;
    public File[] children;
    public boolean listingFailed;
    public boolean rootVisited;

    public FileWalker(File file) {
        super(file);
    }

    @Override
    public final File step() {
        if (!this.listingFailed && this.children == null) {
            File[] listFiles = this.root.listFiles();
            this.children = listFiles;
            if (listFiles == null) {
                this.listingFailed = true;
            }
        }
        File[] fileArr = this.children;
        if (fileArr != null && this.childIndex < fileArr.length) {
            File[] fileArr2 = this.children;
            int i = this.childIndex;
            this.childIndex = i + 1;
            return fileArr2[i];
        } else if (!this.rootVisited) {
            this.rootVisited = true;
            return this.root;
        } else {
            return null;
        }
    }
}
