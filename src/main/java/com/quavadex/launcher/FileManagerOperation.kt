package com.quavadex.launcher

import com.quavadex.launcher.features.filemanager.FileManagerActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The text of a file-operation result, for its toast. */
private fun OperationResult.text(): String? = when (this) {
    is Success -> message
    is ErrorResult -> error
    else -> null
}

internal suspend fun moveSelection(activity: FileManagerActivity, targetDirs: List<FileItem>) {
    val operationManager = activity.operationManager
    // The delete runs on the IO dispatcher. The UI updates below run on the caller's context.
    val result = withContext(Dispatchers.IO) {
        LocalLibraryJob(targetDirs, operationManager, null, 3).invokeSuspend(Unit)
    }
    // The selection is cleared whether the delete succeeded or failed.
    activity.selectionManager.clearSelection()
    activity.updateSelectionUi(0)
    if (result is OperationResult) {
        android.widget.Toast.makeText(activity, result.text(), android.widget.Toast.LENGTH_SHORT).show()
    }
    activity.pendingFocusName = null
    activity.lastFocusedName = null
    // These branches depend on the numbering of the view mode, so renumbering it changes which
    // reload runs.
    when (FilterModeKt.toZeroBased(activity.mode)) {
        5 -> {
            activity.restoreIndex = -1
            activity.restoreOffset = 0
            activity.showInstalledApps(false)
        }
        6 -> {
            activity.restoreIndex = -1
            activity.restoreOffset = 0
            activity.showBackupsView()
        }
        else -> activity.showDirectory()
    }
}

internal suspend fun createEntry(activity: FileManagerActivity, path: String) {
    val directory: File = activity.currentDir
    val result = withContext(Dispatchers.IO) {
        LocalLibraryJob(path, directory, null).invokeSuspend(Unit)
    }
    if (result is OperationResult) {
        android.widget.Toast.makeText(activity, result.text(), android.widget.Toast.LENGTH_SHORT).show()
        // The name is recorded and the directory reloaded, so focus lands on the new folder.
        activity.pendingFocusName = path
        activity.showDirectory()
    }
}

internal suspend fun playTrack(track: TrackInfo, playbackManager: MusicPlaybackManager) {
    // Resolution runs on the IO dispatcher; playback starts back on the caller's context (the
    // main thread for DeviceUtils.launch).
    val hdUrl = withContext(Dispatchers.IO) { InnertubeResolver.resolveStreamUrl(track.id) }
    playbackManager.playStream(hdUrl, track)
}

/**
 * File and music operations as coroutine bodies for Java callers (DeviceUtils.launch). Kind 0
 * deletes the given items (after the delete dialog), 1 creates a folder with the given name in the
 * folder being shown, 2 resolves and plays a music track.
 */
class FileManagerOperation(
    private val first: Any?,
    private val second: Any?,
    private val kind: Int
) : suspend () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke() {
        when (kind) {
            0 -> moveSelection(first as FileManagerActivity, (second as List<Any?>).map { it as FileItem })
            1 -> createEntry(first as FileManagerActivity, second as String)
            else -> playTrack(first as TrackInfo, second as MusicPlaybackManager)
        }
    }
}
