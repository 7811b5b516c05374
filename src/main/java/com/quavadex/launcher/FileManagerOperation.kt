package com.quavadex.launcher

import com.quavadex.launcher.features.filemanager.FileManagerActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun moveSelection(activity: FileManagerActivity, targetDirs: List<File>) {
    val operationManager = activity.operationManager
    // The move runs on the IO dispatcher. The UI updates below run on the caller's context.
    val result = withContext(Dispatchers.IO) {
        operationManager.moveFiles(targetDirs)
    }
    // The selection is cleared whether the move succeeded or failed.
    activity.selectionManager.clearSelection()
    activity.updateSelectionCount(0)
    if (result is ErrorResult) {
        android.widget.Toast.makeText(activity, result.message, android.widget.Toast.LENGTH_SHORT).show()
    }
    activity.pendingOriginalRefresh = null
    activity.cachedFileList = null
    // These branches depend on the declaration order of the view mode enum, so reordering it
    // changes which reload runs.
    when (activity.viewMode.ordinal) {
        5 -> {
            activity.resetListState()
            activity.reloadPrimaryView(false)
        }
        6 -> {
            activity.resetListState()
            activity.reloadSecondaryView()
        }
        else -> activity.loadCurrentDirectory()
    }
}

internal suspend fun createEntry(activity: FileManagerActivity, path: String) {
    val operationManager = activity.operationManager
    val directory = activity.currentDirectory
    val result = withContext(Dispatchers.IO) {
        operationManager.createEntry(path, directory)
    }
    if (result is ErrorResult) {
        android.widget.Toast.makeText(activity, result.message, android.widget.Toast.LENGTH_SHORT).show()
        // On failure the path is recorded and the directory reloaded; success only shows the
        // message.
        activity.pendingOriginalRefresh = path
        activity.loadCurrentDirectory()
    } else if (result is SuccessResult) {
        android.widget.Toast.makeText(activity, result.message, android.widget.Toast.LENGTH_SHORT).show()
    }
}

internal suspend fun playTrack(track: TrackInfo, playbackManager: MusicPlaybackManager) {
    // Resolution runs on the caller's dispatcher; only the thumbnail action switches to Main.
    val hdUrl = InnertubeResolver.resolveStreamUrl(track.id)
    withContext(Dispatchers.Main) {
        playbackManager.LoadThumbnailAction(hdUrl, track)
    }
}
