/*
 * A Kotlin sequence over files under root; each iterator() call returns a new FileTreeIterator
 * built from this object, whose depth is fixed at 2.
 */
package com.quavadex.launcher;

import java.io.File;
import java.util.Iterator;

public final class FileTreeIterable implements kotlin.sequences.Sequence {

    public final File root;

    public final int depth;

    public FileTreeIterable(File root) {
        this.root = root;
        this.depth = 2;
    }

    @Override
    public final Iterator iterator() {
        return new FileTreeIterator(this);
    }
}
