package com.quavadex.launcher;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * An app (or its APK) as a file-manager entry: name (also label/appName), the APK path and
 * file, size and time, and the package's name, version and system flag. The split APKs of an
 * installed app are listed with the base one.
 */
public final class AppEntry {
    public final String id;
    public final String name;
    /** The same as name. */
    public final String label;
    /** The same as name. */
    public final String appName;
    public final String apkPath;
    public final long size;
    public final long lastModified;
    public final boolean isDirectory;
    public final String mimeType;
    public final int kind;
    public final File file;
    public final boolean isApk;
    public final String packageName;
    public final String versionName;
    public final long versionCode;
    public final boolean isSystem;
    public final List<String> splitApkPaths;

    public AppEntry(String id, String name, String apkPath, long size, long lastModified, boolean isDirectory, String mimeType,
                    int kind, File file, boolean isApk, String packageName, String versionName, long versionCode,
                    boolean isSystem, List<String> splitApkPaths) {
        this.id = id;
        this.name = name;
        this.label = name;
        this.appName = name;
        this.apkPath = apkPath;
        this.size = size;
        this.lastModified = lastModified;
        this.isDirectory = isDirectory;
        this.mimeType = mimeType;
        this.kind = kind;
        this.file = file;
        this.isApk = isApk;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.isSystem = isSystem;
        this.splitApkPaths = splitApkPaths != null ? splitApkPaths : Collections.<String>emptyList();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AppEntry && id.equals(((AppEntry) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "AppEntry(name=" + name + ", packageName=" + packageName + ", size=" + size + ")";
    }
}
