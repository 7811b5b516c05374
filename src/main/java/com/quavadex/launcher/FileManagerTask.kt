/*
 * Runs one of three suspending jobs against a FileManagerActivity, chosen by caseIndex: 0 loads
 * the entries of the backup destination folder, 1 lists the current folder, and any other value
 * pastes the staged items into the current folder. The slow part of each case runs on
 * Dispatchers.IO, and its result is then applied to the activity on the calling context. Cases 0
 * and 1 both end in showBackupItems, which replaces the adapter rows, hides the spinner, and
 * updates the empty label and list focus.
 */
package com.quavadex.launcher

import android.view.View
import android.widget.Toast
import com.quavadex.launcher.features.filemanager.FileManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileManagerTask(private val activity: FileManagerActivity, private val caseIndex: Int) : suspend () -> Unit {
    override suspend fun invoke() {
        when (caseIndex) {
            0 -> {
                val backupManager = activity.backupManager
                val backupDir = BackupManager.destinationDir()
                val backups = withContext(Dispatchers.IO) {
                    @Suppress("UNCHECKED_CAST")
                    LocalLibraryJob(backupDir, backupManager, null, 0).invokeSuspend(Unit) as List<FileItem>
                }
                showBackupItems(backups)
            }
            1 -> {
                val backups = withContext(Dispatchers.IO) {
                    listDirectory(activity)
                }
                showBackupItems(backups)
            }
            else -> {
                val clipboard = activity.stagedItems
                val manager = activity.operationManager
                val currentDir = activity.currentDir
                val isCut = activity.stagedMove

                val resultError = withContext(Dispatchers.IO) {
                    // A copy of the staged list is passed, so the clear() below empties only the
                    // activity's list and not the one the task received.
                    FileTransferTask(currentDir, ArrayList<FileItem>(clipboard), manager, isCut, null).invokeSuspend(Unit)
                }

                // A result that is neither Success nor ErrorResult shows no toast, but the staged
                // items are still cleared and the folder is still reloaded.
                when (resultError) {
                    is Success -> Toast.makeText(activity, resultError.message, Toast.LENGTH_LONG).show()
                    is ErrorResult -> Toast.makeText(activity, resultError.error, Toast.LENGTH_LONG).show()
                    else -> {}
                }

                clipboard.clear()
                activity.pasteBtn.visibility = View.GONE
                activity.showDirectory()
            }
        }
    }

    private fun showBackupItems(items: List<FileItem>) {
        activity.currentItems = items
        activity.loadingSpinner.visibility = View.GONE
        activity.fileAdapter.items.clear()
        activity.fileAdapter.items.addAll(items)
        activity.fileAdapter.notifyDataSetChanged()
        activity.emptyTv.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        activity.updateListFocus(items, null)
    }
}

/**
 * The entries of the folder being shown as list rows, folders first, each group in the current
 * sort order. An unreadable folder gives an empty list.
 */
private fun listDirectory(activity: FileManagerActivity): List<FileItem> {
    val kind = activity.mode
    val rows = ArrayList<FileItem>()
    for (file in activity.currentDir.listFiles() ?: emptyArray()) {
        // The extension is lowercased so that both the MIME lookup and the apk check match names
        // such as APP.APK as well as app.apk.
        val extension = file.extension.lowercase()
        // Folders get no MIME type, and a file whose extension MimeTypeMap does not know gets null
        // as well.
        val mimeType = if (file.isDirectory) null
            else android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        rows.add(FileItem(
            id = file.absolutePath,
            name = file.name,
            path = file.absolutePath,
            uri = null,
            size = if (file.isDirectory) 0L else file.length(),
            lastModified = file.lastModified(),
            isDirectory = file.isDirectory,
            mimeType = mimeType,
            kind = kind,
            file = file,
            isApk = extension == "apk"
        ))
    }
    @Suppress("UNCHECKED_CAST")
    return FileManagerActivity.filterAndSort(activity, rows) as List<FileItem>
}
