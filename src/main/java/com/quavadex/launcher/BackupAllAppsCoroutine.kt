/*
 * Backs up each given app in turn on the IO dispatcher and counts the successes. It then clears
 * the file manager's selection, blocks focus in the sidebar, refreshes the list, shows the count
 * in a toast and scrolls back to the last focused item. BackupAllAppsCoroutine wraps this as a
 * suspend lambda so Java code can launch it.
 */
package com.quavadex.launcher

import android.view.ViewGroup
import com.quavadex.launcher.features.filemanager.FileManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FileManagerActivity.backupAllApps(apps: List<FileItem>, lastFocused: FileItem?) {
    var successCount = 0
    // Backups run one after another; a result without success only lowers the count and does not
    // stop the loop.
    for (app in apps) {
        val result = withContext(Dispatchers.IO) {
            // true: an earlier backup of the same version is replaced.
            backupManager.backupApp(app, BackupManager.destinationDir(), true)
        }
        if (result.success) successCount++
    }

    sidebarContainer.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    selectionManager.clearSelection()
    updateSelectionUi(0)
    fileAdapter.notifyDataSetChanged()

    val msg = "Successfully backed up $successCount / ${apps.size} app(s)"
    android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_LONG).show()

    pendingFocusName = lastFocused?.name
    // If the name is no longer in currentItems, indexOfFirst gives -1, which coerceAtLeast turns
    // into 0, the top of the list.
    val targetPos = if (pendingFocusName != null) currentItems.indexOfFirst { it.name == pendingFocusName }.coerceAtLeast(0) else 0
    // The scroll is posted so it runs after the current UI work, following the adapter refresh
    // above.
    recyclerView.post {
        recyclerView.scrollToPosition(targetPos)
    }
}

/**
 * "Backup exact APK" for the selected apps as a coroutine body for Java callers
 * (DeviceUtils.launch).
 */
class BackupAllAppsCoroutine(
    private val apps: List<Any?>,
    private val activity: FileManagerActivity,
    private val lastFocused: FileItem?
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Each element is cast, so anything other than a FileItem, null included, fails with
        // ClassCastException.
        activity.backupAllApps(apps.map { it as FileItem }, lastFocused)
    }
}
