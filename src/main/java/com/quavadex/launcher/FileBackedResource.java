/*
 * Abstract FileSource subclass that only passes its File to the superclass.
 */
package com.quavadex.launcher;

import java.io.File;

public abstract class FileBackedResource extends FileSource {
    public FileBackedResource(File file) {
        super(file);
    }
}
