package com.quavadex.launcher;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a file tree from the walk's root, each directory before its contents, descending at most
 * the walk's depth levels. A plain file root yields just itself; a missing root yields nothing.
 */
public final class FileTreeIterator implements Iterator<File> {
    private final ArrayDeque<FileSource> states = new ArrayDeque<>();
    private final int maxDepth;
    private File next;
    private boolean computed;

    public FileTreeIterator(FileTreeIterable walk) {
        this.maxDepth = walk.depth;
        File start = walk.root;
        if (start.isDirectory()) {
            states.push(new FileListIterator(start));
        } else if (start.isFile()) {
            states.push(new OneShotFile(start));
        }
    }

    private File gotoNext() {
        while (true) {
            FileSource top = states.peek();
            if (top == null) {
                return null;
            }
            File file = top.step();
            if (file == null) {
                states.pop();
            } else if (file.equals(top.root) || !file.isDirectory() || states.size() >= maxDepth) {
                return file;
            } else {
                states.push(new FileListIterator(file));
            }
        }
    }

    @Override
    public boolean hasNext() {
        if (!computed) {
            next = gotoNext();
            computed = true;
        }
        return next != null;
    }

    @Override
    public File next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        computed = false;
        return next;
    }
}
