/*
 * DispatchTask runs one of several unrelated jobs on whatever thread executes it, picked by kind,
 * and reads its four untyped constructor slots with the casts that job expects. Kind 0 releases an
 * AudioTrack and keeps a shared pending-release count, kind 1 reports a failed file transfer, and
 * kind 2 resolves a trailer source and hands it to the UI thread. Kinds 3 to 5 update views on a
 * MainActivity, and any other kind finishes an update download. Callers must pass the slots in the
 * exact order the chosen branch casts them, or run throws ClassCastException.
 */
package com.quavadex.launcher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.media.AudioTrack
import android.os.Handler
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * The slots carry no types of their own; what each one holds is fixed only by the branch that kind
 * selects.
 */
class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        // Values outside 0 to 5 are not rejected; they fall through to the update-install branch.
        when (kind) {
            0 -> {
                val track = first as AudioTrack
                val callback = second as Splitter?
                val handler = third as Handler
                val snapshot = fourth as SettingsSnapshot?
                try {
                    // Release runs inside try, so the finally block still posts the callback and
                    // updates the shared counter if flush or release throws.
                    track.flush()
                    track.release()
                } finally {
                    callback?.let {
                        // The callback is posted only while the handler's looper thread is still
                        // running; if that thread has ended, the callback is skipped without
                        // notice.
                        if (handler.looper.thread.isAlive) {
                            handler.post(BackgroundTask(it, snapshot, 6))
                        }
                    }
                    // The lock guards the counter and the executor together, and each task
                    // decrements once. With two pending releases, the first leaves 1 and the
                    // second reaches 0, which shuts the executor down and clears the field.
                    synchronized(AudioTrackOutput.releaseExecutorLock) {
                        AudioTrackOutput.pendingReleaseCount--
                        if (AudioTrackOutput.pendingReleaseCount == 0) {
                            AudioTrackOutput.releaseExecutor!!.shutdown()
                            AudioTrackOutput.releaseExecutor = null
                        }
                    }
                }
            }
            1 -> {
                val scanner = first as DeviceServer
                val files = second as List<FileEntry>
                val device = third as DeviceInfo
                val error = fourth as Exception
                val cb = scanner.progressListener
                // With no listener registered, the failure is dropped and nothing is reported.
                if (cb != null) {
                    val first = files.firstOrNull()
                    // Only the first file's name is shown, and an empty list falls back to the
                    // text "File".
                    val filename = first?.name ?: "File"
                    val type = device.alias
                    val identity = (device.address + ":" + device.port)
                    var combined = 0L
                    // The sizes are summed in a Long, so for files of 3 and 5 bytes, combined is
                    // 8.
                    for (f in files) {
                        combined += f.size.toLong()
                    }
                    // An exception with a null message is reported with a generic text.
                    val msg = error.message ?: "Transfer error"
                    cb.invoke(TransferProgress(
                        false, filename, type, identity, 0L, combined, 0L, 0, 0, msg, 896
                    ))
                }
            }
            2 -> {
                val initialId = first as String?
                val item = second as CatalogItem?
                val activity = third as MainActivity
                val foxTitle = fourth as String?
                val attempted = HashSet<String>()
                var fetched: TrailerPlaybackSource? = null
                val candidates = mutableListOf<String>()
                // The explicitly given ID is tried first. The item's own trailer ID comes next,
                // and only if it is non-blank and different, so the same ID is never fetched
                // twice.
                if (!initialId.isNullOrEmpty()) candidates.add(initialId)
                if (item != null && item.trailerYtId.let { candidate -> candidate != null && !candidate.isBlank() && !candidates.contains(candidate) }) {
                    candidates.add(item.trailerYtId!!)
                }
                for (k in candidates) {
                    val url = "https://www.youtube.com/watch?v=$k"
                    // runBlocking holds the calling thread until each fetch finishes, so
                    // candidates are tried one after another and the first non-null result ends
                    // the loop.
                    val result = runBlocking { com.quavadex.launcher.TrailerFetchCoroutine(url, 0) }
                    if (result != null) {
                        fetched = result
                        // When the ID that worked is not the one the item stored, the activity's
                        // mediaHelper is replaced with a copy holding the working ID.
                        if (item != null && item.trailerYtId != k) {
                            activity.mediaHelper = item.copy(trailerYtId = k)
                        }
                        break
                    }
                    attempted.add(k)
                }
                if (fetched == null) {
                    // The search runs only when every candidate failed or there were none. Its
                    // title is foxTitle, then the item's title, then an empty string.
                    val fallbacks = runBlocking { LaunchTaskCoroutine().searchTrailers(foxTitle ?: item?.title ?: "", item, attempted) }
                    for (noId in fallbacks) {
                        val url = "https://www.youtube.com/watch?v=" + noId
                        val result = runBlocking { com.quavadex.launcher.TrailerFetchCoroutine(url, 1) }
                        if (result != null) {
                            fetched = result
                            if (item != null) {
                                activity.mediaHelper = item.copy(trailerYtId = noId)
                            }
                            break
                        }
                        attempted.add(noId)
                    }
                }
                // The result goes to the UI thread even when it is null, and null there means no
                // playable source was found.
                activity.runOnUiThread(BackgroundTask(activity, FutureHolder().apply { value = fetched }, 15))
            }
            3 -> {
                val activity = first as MainActivity
                val heroImage = second as ImageView
                val transition = third as TransitionDrawable
                val bitmap = fourth as Bitmap
                if (activity.isDestroyed || activity.isFinishing) return
                // The bitmap is applied only if the view still shows the same transition. If
                // another image was bound in the meantime, this stale bitmap is discarded.
                if (heroImage.drawable == transition) {
                    heroImage.setImageBitmap(bitmap)
                }
            }
            4 -> {
                val activity = first as MainActivity
                val synopsisView = activity.widgetCache
                val entry = second as CalendarEpisode
                val details = third as CatalogItem?
                val ratings = fourth as List<MediaRating>?
                if (activity.selectedEntry == entry) {
                    val summary = details?.overview
                    if (summary != null && !summary.isBlank()) {
                        synopsisView.value.text = summary
                    } else {
                        synopsisView.value.text = "No synopsis available for this title."
                    }
                    val backdrop = details?.backdropUrl
                    if (backdrop != null && !backdrop.isBlank()) {
                        activity.bindImage(activity.backdropImage.value, backdrop)
                    }
                    // Without details, the year falls back to the first four characters of dateStr
                    // and the genre to "Series".
                    val yearStr = details?.year?.toString() ?: entry.dateStr.take(4)
                    val genres = details?.genres ?: "Series"
                    val runtime = details?.runtime ?: ""
                    val line = listOf(yearStr, genres, runtime)
                    // Blank parts are dropped before joining. With no details, runtime is empty,
                    // so the line reads "· yyyy · Series", where yyyy is the first four characters
                    // of dateStr.
                    val filtered = line.filter { !it.isBlank() }
                    activity.bindingContext.value.text = "· " + filtered.joinToString(" · ")
                    val ratingRow = activity.pathIndex.value
                    // The row is cleared on every bind so that repeated selections do not stack
                    // pills.
                    ratingRow.removeAllViews()
                    if (ratings != null && !ratings.isEmpty()) {
                        ratingRow.visibility = android.view.View.VISIBLE
                        val primary = LinearLayout(activity).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = android.view.Gravity.CENTER_VERTICAL
                            layoutParams = LinearLayout.LayoutParams(
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        }
                        val secondary = LinearLayout(activity).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = android.view.Gravity.CENTER_VERTICAL
                            layoutParams = LinearLayout.LayoutParams(
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply { topMargin = activity.dp(6) }
                        }
                        // Pills 0 to 3 go in the primary row and the rest in the secondary row.
                        // For six ratings, that gives four in the first row and two in the second.
                        ratings.forEachIndexed { idx, rating ->
                            val pill = LinearLayout(activity)
                            pill.orientation = LinearLayout.HORIZONTAL
                            pill.gravity = android.view.Gravity.CENTER_VERTICAL
                            pill.setPadding(activity.dp(7), activity.dp(3), activity.dp(7), activity.dp(3))
                            // Rounded translucent background with a thin light border
                            val background = GradientDrawable()
                            background.cornerRadius = activity.dp(6).toFloat()
                            background.setColor(0x28FFFFFF)
                            background.setStroke(activity.dp(1), 0x36FFFFFF)
                            pill.background = background
                            val pillParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            pillParams.marginEnd = activity.dp(6)
                            pill.layoutParams = pillParams
                            val iconRes = rating.iconRes
                            if (iconRes != null) {
                                val icon = ImageView(activity)
                                icon.setImageResource(iconRes)
                                icon.scaleType = ImageView.ScaleType.FIT_CENTER
                                val iconParams = LinearLayout.LayoutParams(
                                    if (rating.source == "imdb") activity.dp(22) else activity.dp(13),
                                    activity.dp(13)
                                )
                                iconParams.marginEnd = activity.dp(4)
                                icon.layoutParams = iconParams
                                pill.addView(icon)
                            }
                            val label = TextView(activity)
                            label.text = rating.formattedValue
                            label.textSize = 10.5f
                            label.setTextColor(Color.WHITE)
                            label.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                            label.includeFontPadding = false
                            label.setSingleLine(true)
                            label.maxLines = 1
                            // Text stays on one line with no ellipsis, so a value too long for the
                            // pill is cut off.
                            label.ellipsize = null
                            pill.addView(label)
                            if (idx < 4) primary.addView(pill) else secondary.addView(pill)
                        }
                        ratingRow.addView(primary)
                        // The secondary row is attached only when it received pills, that is, when
                        // there are more than four ratings.
                        if (ratings.size > 4) ratingRow.addView(secondary)
                    } else {
                        // With null or empty ratings, the whole row is hidden instead of left
                        // empty.
                        ratingRow.visibility = android.view.View.GONE
                    }
                }
            }
            5 -> {
                val activity = first as MainActivity
                val base = second as CatalogItem
                val backendMetadata = third as CatalogItem?
                val ratings = fourth as List<MediaRating>?
                if (activity.isFinishing || activity.isDestroyed) return
                // A result for an item other than the one currently held in mediaHelper is
                // discarded.
                if (activity.mediaHelper?.id != base.id) return

                // Each field takes the backend value when it is non-null and otherwise keeps the
                // base value. The merged copy also replaces mediaHelper, so later reads see the
                // enriched item.
                val updated = if (backendMetadata != null) {
                    val genres = backendMetadata.genres ?: base.genres
                    val runtime = backendMetadata.runtime ?: base.runtime
                    val overview = backendMetadata.overview ?: base.overview
                    val rating = backendMetadata.rating ?: base.rating
                    val trailer = backendMetadata.trailerYtId ?: base.trailerYtId
                    val backdrop = backendMetadata.backdropUrl ?: base.backdropUrl
                    base.copy(
                        genres = genres,
                        runtime = runtime,
                        overview = overview,
                        rating = rating,
                        trailerYtId = trailer,
                        backdropUrl = backdrop
                    ).also { activity.mediaHelper = it }
                } else {
                    base
                }

                // The meta line and overview are rewritten only when backend metadata arrived;
                // otherwise the current text is left in place.
                if (backendMetadata != null) {
                    val parts = mutableListOf<String>()
                    updated.year?.let { parts.add(it.toString()) }
                    // A missing season or episode for a show counts as 1, so season 2 with no
                    // episode shows "S02 E01".
                    if (updated.type == MediaType.SHOW) {
                        val s = updated.season ?: 1
                        val e = updated.episode ?: 1
                        parts.add(String.format("S%02d E%02d", s, e))
                    }
                    updated.runtime?.takeIf { it.isNotEmpty() }?.let { parts.add(it) }
                    updated.genres?.takeIf { it.isNotEmpty() }?.let { parts.add(it) }
                    activity.detailsMeta.text = parts.joinToString(" • ")
                    // The overview view is left unchanged when the merged overview is null.
                    updated.overview?.let { activity.detailsOverview.text = it }
                }

                // The ratings passed in take priority, then the ratings cached for the base item,
                // then an empty list.
                val mergedRatings = ratings ?: (RatingsFetcher.getCachedRatings(base) ?: emptyList<MediaRating>())
                activity.renderRatings(updated.rating ?: base.rating, mergedRatings)
            }
            else -> {
                // The ObjectRef box's element holds the downloaded File, or null when the download
                // produced nothing.
                val holder = first as kotlin.jvm.internal.Ref.ObjectRef<*>
                val updateChecker = second as UpdateChecker
                val activity = third as Activity
                val callback = fourth as UnaryFunction
                val downloaded = holder.element
                // Installation is requested only for an existing file; a null element or a missing
                // file sends "Download failed" to the callback.
                if (downloaded != null && (downloaded as File).exists()) {
                    updateChecker.requestInstall(activity, downloaded)
                } else {
                    callback.invoke("Download failed")
                }
            }
        }
    }
}
