/*
 * Runs background work for the launcher: a suspend-callable object that the constructors fill with
 * a kind code and up to three untyped slots, which invoke reads back to pick a loader. It also
 * offers direct methods that copy an app's APK into a backup folder, search for trailer IDs, and
 * resolve a trailer stream. The trailer lookup shares one rate-limit record per repository,
 * guarded by locking on that record. A constructor must run before invoke, because the casts in
 * invoke depend on which slots it filled.
 */
package com.quavadex.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.CancellationException

/**
 * Background loads of the launcher screens. Built with arguments it is also a coroutine body for
 * Java callers (DeviceUtils.launch): with a list row it loads that row's thumbnail, with an
 * artwork URL and the music manager it loads the track's artwork.
 */
class LaunchTaskCoroutine() : suspend () -> Unit {
    /**
     * The no-argument constructor leaves this at -1, so invoke on such an instance does nothing.
     */
    private var kind = -1
    /**
     * The row constructor stores holder, adapter and item in order. The artwork constructor stores
     * the URL and the manager and leaves the third slot null.
     */
    private var first: Any? = null
    private var second: Any? = null
    private var third: Any? = null

    constructor(holder: ListAdapterHolder, adapter: FileItemAdapter, item: FileItem) : this() {
        kind = 0
        first = holder
        second = adapter
        third = item
    }

    /**
     * The kind is stored exactly as passed, and invoke acts on it only when it is 4. Any other
     * value makes invoke a no-op.
     */
    constructor(artUrl: String, manager: MusicPlaybackManager, kind: Int) : this() {
        this.kind = kind
        first = artUrl
        second = manager
    }

    /**
     * Each cast assumes the slots were filled by the constructor that matches the kind, so a
     * mismatched kind would fail with a ClassCastException.
     */
    override suspend fun invoke() {
        when (kind) {
            0 -> loadArtwork(first as ListAdapterHolder, second as FileItemAdapter, third as FileItem)
            4 -> decodeArtwork(second as MusicPlaybackManager, first as String)
            else -> {}
        }
    }

    /** What backupApp does when the backup file already exists. */
    enum class ConflictMode { SKIP, OVERWRITE, RENAME }

    /**
     * Copy failures are reported through BackupResult rather than thrown. A missing source APK
     * returns a failure result before the destination is touched.
     */
    fun backupApp(entry: AppEntry, destinationDir: File, conflictMode: ConflictMode, backupManager: BackupManager): BackupResult {
        val sourceApk = File(entry.apkPath)
        val pkg = entry.packageName ?: ""

        if (!sourceApk.exists()) {
            return BackupResult(entry.appName, pkg, null, false, "Source APK file not found at ${entry.apkPath}")
        }

        if (!destinationDir.exists()) {
            destinationDir.mkdirs()
        }

        // Sanitize app name for filename
        val safeName = entry.appName
            .replace(Regex("[\\\\/:*?\"<>|]"), "_")
            .trim()
        // A missing version becomes "1.0", so an app named "My:App" with no version is saved as
        // "My_App_v1.0.apk".
        val version = entry.versionName ?: "1.0"
        val safeVersion = version.replace(Regex("[\\\\/:*?\"<>|]"), "_")
        
        var destFile = File(destinationDir, "${safeName}_v${safeVersion}.apk")
        var replaced: File? = null

        // Handle conflicts
        if (destFile.exists()) {
            when (conflictMode) {
                ConflictMode.SKIP -> {
                    return BackupResult(entry.appName, pkg, destinationDir, true, "Already backed up (skipped)")
                }
                // The copy first goes to "<name>.apk.tmp" and is renamed onto the old file only
                // after the size check passes. A failed copy therefore never reaches the existing
                // backup.
                ConflictMode.OVERWRITE -> {
                    replaced = destFile
                    destFile = File(destinationDir, destFile.name + ".tmp")
                }
                // Numbering starts at 1. If "App_v2.apk" and "App_v2_(1).apk" both exist, the copy
                // is written to "App_v2_(2).apk".
                ConflictMode.RENAME -> {
                    var counter = 1
                    while (destFile.exists()) {
                        destFile = File(destinationDir, "${safeName}_v${safeVersion}_(${counter}).apk")
                        counter++
                    }
                }
            }
        }

        // Copy the APK and check that the copy has the source's size
        val success = try {
            FileInputStream(sourceApk).use { inStream ->
                FileOutputStream(destFile).use { outStream ->
                    val buffer = ByteArray(64 * 1024)
                    var length: Int
                    while (inStream.read(buffer).also { length = it } != -1) {
                        outStream.write(buffer, 0, length)
                    }
                    outStream.flush()
                }
            }
            // Success needs an existing copy whose length equals the source and, in overwrite
            // mode, a successful rename. Any exception during the copy counts as failure.
            destFile.exists() && destFile.length() == sourceApk.length() &&
                (replaced == null || destFile.renameTo(replaced))
        } catch (e: Exception) {
            false
        }

        // In overwrite mode the message names the .tmp path, because that is where the copy was
        // written.
        val errorMsg = if (!success) {
            "Failed to copy APK file to ${destFile.absolutePath}"
        } else null

        // The result carries the destination directory, not the exact file written. A skipped
        // duplicate also reports success.
        return BackupResult(entry.appName, pkg, destinationDir, success, errorMsg)
    }

    /**
     * The bitmap is produced on the IO dispatcher, and the icon is updated after resuming on the
     * caller's context. A null bitmap leaves the icon and its color filter as they were.
     */
    suspend fun loadArtwork(holder: ListAdapterHolder, adapter: FileItemAdapter, entry: FileItem) {
        val imageView = holder.icon
        val bitmap = withContext(Dispatchers.IO) {
            LocalLibraryJob(adapter, entry, null, 1).invokeSuspend(Unit) as android.graphics.Bitmap?
        }
        bitmap?.let {
            imageView.setImageBitmap(it)
            imageView.clearColorFilter()
        }
    }

    /**
     * A blank ID or an active backoff returns null without calling fetchStream. Otherwise
     * fetchStream is tried with false and then with true, and a non-null result clears the
     * backoff.
     */
    suspend fun extractTrailer(repo: TrailerRepository, videoId: String): TrailerPlaybackSource? {
        if (videoId.isBlank()) return null
        val limiter = repo.requestLimiter

        // Skip while an earlier rate-limit backoff is still running
        val isRateLimited = synchronized(limiter) { limiter.clock() < limiter.blockedUntil }
        if (isRateLimited) {
            val remaining = synchronized(limiter) { limiter.blockedUntil - limiter.clock() }
            // The deadline is read again in a separate lock, so it may have passed in between; the
            // clamp keeps the logged seconds from going negative.
            val s = if (remaining > 0) remaining else 0L
            android.util.Log.w("InAppYouTubeExtractor", "YouTube is rate limiting, skipping extraction for another ${s / 1000}s: " + repo.describe(videoId))
            return null
        }

        repo.describe(videoId)
        val direct: TrailerPlaybackSource? = try {
            // If the retry triggered by SignInRequiredException throws that exception again, the
            // outer handler below catches it and returns null.
            val first = try {
                repo.fetchStream(videoId, false)
            } catch (ex: SignInRequiredException) {
                repo.fetchStream(videoId, true)
            }
            // A null result gets one more try with true; anything but cancellation that retry
            // throws is logged and turned into null.
            first ?: try {
                repo.fetchStream(videoId, true)
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                android.util.Log.w("InAppYouTubeExtractor", "Retry with fresh config failed: " + ex.message)
                null
            }
        } catch (ex: TimeoutCancellationException) {
            android.util.Log.w("InAppYouTubeExtractor", "Kotlin extractor timed out for " + videoId)
            null
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: RateLimitedException) {
            // Exponential backoff, capped at 15 minutes
            val backoffMs = synchronized(limiter) {
                val failures = limiter.failures
                limiter.failures = failures + 1
                // The shift is capped at 4. Prior failures 0, 1, 2, 3 give 60, 120, 240 and 480 s;
                // from 4 onward 960 s is cut to the 900 s cap.
                var backoff = 60_000L shl (if (failures <= 4) failures else 4)
                if (backoff > 900_000L) {
                    backoff = 900_000L
                }
                limiter.blockedUntil = limiter.clock() + backoff
                backoff
            }
            android.util.Log.w("InAppYouTubeExtractor", "YouTube is rate limiting (" + ex.message + "), pausing extraction for " + backoffMs / 1000 + "s")
            null
        } catch (ex: SignInRequiredException) {
            android.util.Log.w("InAppYouTubeExtractor", "Every client still asks to sign in with a fresh watch config for " + videoId)
            null
        } catch (ex: Exception) {
            android.util.Log.w("InAppYouTubeExtractor", "Kotlin extractor failed for " + videoId + ": " + ex.message)
            null
        }

        if (direct == null) {
            android.util.Log.w("InAppYouTubeExtractor", "Kotlin extraction returned no playable source for " + repo.describe(videoId))
            return null
        }

        // A playable source resets the failure count, so the next rate limit starts again at 60 s.
        synchronized(limiter) {
            limiter.failures = 0
            limiter.blockedUntil = 0L
        }
        repo.describe(videoId)
        repo.describe(direct.videoUrl)
        direct.audioUrl?.isBlank()
        return direct
    }

    /**
     * Without a catalog item, up to 4 IDs from the "… trailer" search are kept, minus those
     * already in used, so fewer than 4 can come back. With an item, the lookup runs on the IO
     * dispatcher.
     */
    suspend fun searchTrailers(trailerQuery: String, item: CatalogItem?, used: HashSet<String>): List<String> {
        return if (item == null) {
            YouTubeClient.searchVideoIds("$trailerQuery trailer", 4).filter { !used.contains(it) }
        } else {
            withContext(Dispatchers.IO) { item.findTrailers(used) }
        }
    }

    suspend fun decodeArtwork(manager: MusicPlaybackManager, artUrl: String) {
        try {
            val request = Request.Builder().url(artUrl).build()
            // The download and decoding run on the IO dispatcher.
            val bytes = withContext(Dispatchers.IO) {
                // A non-success status or a missing body yields null, and the function then
                // returns without changing the manager. The use block closes the response in every
                // case.
                manager.httpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) null else response.body?.bytes()
                }
            } ?: return
            val small = StreamUtils.decodeScaled(bytes, 32, 32)
            // The copy keeps the decoded config, falls back to ARGB_8888 when the config is null,
            // and is immutable.
            val smallDisplay = small?.let { it.copy(it.config ?: android.graphics.Bitmap.Config.ARGB_8888, false) }
            val large = StreamUtils.decodeScaled(bytes, 128, 128)
            // This is set before the views are updated and holds the same bitmap passed as the
            // fourth argument below.
            manager.artwork = small
            // The view update runs on the caller's context (the main thread for
            // DeviceUtils.launch). The stored artwork is the 32×32 bitmap itself, and the display
            // copy is passed separately; BitmapTask hands the three to every music view.
            BitmapTask(manager, large, smallDisplay, small, null).invokeSuspend(Unit)
        } catch (ex: Throwable) {
            // Any error, including one from the network call, is only logged here. If it happens
            // before the assignment above, manager.artwork keeps its earlier value.
            FilterModeKt.logWarning("Artwork decode failed: ", ex.message, "MusicPlaybackManager")
        }
    }
}
