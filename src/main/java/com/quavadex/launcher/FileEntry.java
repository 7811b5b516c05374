package com.quavadex.launcher;

import android.net.Uri;

import java.io.File;

/**
 * One file offered for sending: its path relative to the picked folder, its size and where to
 * read it from (a file, or a content Uri when file is null).
 */
public final class FileEntry {
    public final String name;
    public final long size;
    public final Uri uri;
    public final File file;
    public final boolean isApk;
    public final String mimeType;

    public FileEntry(String name, long size, Uri uri, File file, boolean isApk, String mimeType) {
        this.name = name;
        this.size = size;
        this.uri = uri;
        this.file = file;
        this.isApk = isApk;
        this.mimeType = mimeType;
    }

    /**
     * Each set bit of defaults leaves one parameter at its default, whatever was passed: 4 uri
     * (null), 8 file (null), 16 isApk (false), 32 mimeType (null).
     */
    public FileEntry(String name, long size, Uri uri, File file, boolean isApk, String mimeType, int defaults) {
        this(name, size, (defaults & 4) != 0 ? null : uri, (defaults & 8) != 0 ? null : file, (defaults & 16) == 0 && isApk,
                (defaults & 32) != 0 ? null : mimeType);
    }
}
