/*
 * equals and hashCode cover all eight fields in the same order, and getSummary turns the two byte
 * counts into one line of text.
 */
package com.quavadex.launcher;

import android.os.storage.StorageVolume;

import java.util.Locale;

/**
 * Describes a storage volume together with its total and free space.
 */
public final class StorageVolumeInfo {
    public final String id;
    public final String title;
    public final String rootPath;
    public final boolean isRemovable;
    public final boolean isUsb;
    public final long totalBytes;
    public final long freeBytes;
    public final android.os.storage.StorageVolume volume;

    public StorageVolumeInfo(String id, String title, String rootPath, boolean isRemovable, boolean isUsb,
                             long totalBytes, long freeBytes, android.os.storage.StorageVolume volume) {
        this.id = id;
        this.title = title;
        this.rootPath = rootPath;
        this.isRemovable = isRemovable;
        this.isUsb = isUsb;
        this.totalBytes = totalBytes;
        this.freeBytes = freeBytes;
        this.volume = volume;
    }

    public final String getSummary() {
        // A total of zero or less skips the division and returns a fixed label.
        if (totalBytes <= 0) return "Storage volume";
        // Example: 5368709120 bytes free of 34359738368 gives "5.0 GB free of 32.0 GB". Locale.US
        // keeps the dot as the decimal separator.
        float freeGb = freeBytes / (1024f * 1024f * 1024f);
        float totalGb = totalBytes / (1024f * 1024f * 1024f);
        return String.format(Locale.US, "%.1f GB free of %.1f GB", freeGb, totalGb);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof StorageVolumeInfo) {
                StorageVolumeInfo other = (StorageVolumeInfo) o;
                // id and title are dereferenced directly, so equals needs them to be non-null on
                // this side; rootPath and volume may be null.
                if (id.equals(other.id) && title.equals(other.title) && ObjectUtils.areEqual(rootPath, other.rootPath)
                        && isRemovable == other.isRemovable && isUsb == other.isUsb && totalBytes == other.totalBytes
                        && freeBytes == other.freeBytes && ObjectUtils.areEqual(volume, other.volume)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field, following the field order of equals;
        // a null rootPath or volume adds 0.
        int hash = LauncherUtils2.hashString(id.hashCode() * 31, 31, title);
        int withFlags = LauncherUtils2.hashBoolean(LauncherUtils2.hashBoolean(
                (hash + (rootPath == null ? 0 : rootPath.hashCode())) * 31, 31, isRemovable), 31, isUsb);
        int withTotal = (Long.hashCode(totalBytes) + withFlags) * 31;
        int withFree = (Long.hashCode(freeBytes) + withTotal) * 31;
        return withFree + (volume != null ? volume.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return StringBuilders.of("StorageVolumeInfo(id=", id, ", title=", title, ", rootPath=")
                .append(rootPath).append(", isRemovable=").append(isRemovable).append(", isUsb=").append(isUsb)
                .append(", totalBytes=").append(totalBytes).append(", freeBytes=").append(freeBytes)
                .append(", volume=").append(volume).append(")").toString();
    }
}
