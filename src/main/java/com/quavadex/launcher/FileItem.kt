/*
 * Immutable record for one file-browser entry, either a file or a directory, with optional APK
 * package details, plus helpers that build display text from it. The extension comes from the
 * name. The image and video checks accept either a matching MIME prefix or a known lowercase
 * extension, so an item without a MIME type is still classified by its name.
 */
package com.quavadex.launcher;

import android.net.Uri;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

data class FileItem(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val path: String,
    @JvmField val uri: Uri?,
    @JvmField val size: Long,
    @JvmField val lastModified: Long,
    @JvmField val isDirectory: Boolean,
    @JvmField val mimeType: String? = null,
    @JvmField val kind: Int,
    @JvmField val file: File,
    @JvmField val isVirtual: Boolean = false,
    @JvmField val isApk: Boolean = false,
    @JvmField val appPackageName: String? = null,
    @JvmField val appVersionName: String? = null,
    @JvmField val appVersionCode: Long = 0,
    @JvmField val appIsSystem: Boolean = false,
    @JvmField val splitApkPaths: List<String> = emptyList()
) {
    /**
     * Returns the text after the last dot, lowercased, so "Photo.JPG" gives "jpg". It is empty for
     * directories and for names with no dot.
     */
    fun getExtension(): String {
        if (isDirectory) return ""
        return name.substringAfterLast('.', "").lowercase(Locale.US)
    }

    /**
     * Uses binary units, so 1536 bytes falls in the KB band and prints "1.5 KB". Directories get
     * an empty string.
     */
    fun getFormattedSize(): String {
        if (isDirectory) return ""
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", size / 1024f)
            // The bound 1024 * 1024 * 1024 is an Int product that still fits, at 1073741824, and
            // is widened when compared with the Long size.
            size < 1024 * 1024 * 1024 -> String.format(Locale.US, "%.1f MB", size / (1024f * 1024f))
            else -> String.format(Locale.US, "%.2f GB", size / (1024f * 1024f * 1024f))
        }
    }

    fun getFormattedDate(): String {
        // A zero or negative timestamp counts as unknown and yields an empty string.
        if (lastModified <= 0) return ""
        // A new formatter is built on each call, in the device locale, so month names follow the
        // user's language.
        val sdf = SimpleDateFormat("MMM d, yyyy  HH:mm", Locale.getDefault())
        return sdf.format(Date(lastModified))
    }

    fun isImage(): Boolean {
        return (mimeType?.startsWith("image/") == true ||
                listOf(
                    "jpg",
                    "jpeg",
                    "png",
                    "webp",
                    "gif",
                    "bmp",
                    "heic"
                ).contains(getExtension()))
    }

    fun isVideo(): Boolean {
        return (mimeType?.startsWith("video/") == true ||
                listOf(
                    "mp4",
                    "mkv",
                    "avi",
                    "mov",
                    "webm",
                    "ts",
                    "m4v",
                    "3gp"
                ).contains(getExtension()))
    }
}
