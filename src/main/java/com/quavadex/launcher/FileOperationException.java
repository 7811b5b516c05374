/*
 * Checked IO exception for a failed file operation, with a message naming the file, an optional
 * second file and a reason.
 */
package com.quavadex.launcher;

import java.io.File;
import java.io.IOException;

public class FileOperationException extends IOException {
    public FileOperationException(File file, File other, String reason) {
        // Gives "a -> b: reason" when other is set, or "a: reason" when other is null.
        super(new StringBuilder(file.toString()).append(other != null ? " -> " + other : "").append(": ".concat(reason)).toString());
    }

    public FileOperationException() {
    }
}
