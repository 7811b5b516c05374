package com.quavadex.launcher

import android.view.View
import android.widget.Toast
import com.quavadex.launcher.features.filemanager.FileManagerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileManagerTask(private val activity: FileManagerActivity, private val caseIndex: Int) {
    suspend operator fun invoke() {
        when (caseIndex) {
            0 -> {
                val backupManager = activity.backupManager
                val backupDir = AppBackupManager.backupDir()
                // Backup listing runs on the IO dispatcher; the items are applied once withContext
                // returns to the calling context.
                val backups = withContext(Dispatchers.IO) {
                    BackupTask(backupDir, backupManager)()
                }
                showBackupItems(FileManagerActivity.buildFileItems(activity, backups))
            }
            1 -> {
                val backups = withContext(Dispatchers.IO) {
                    FileListingTask(activity)()
                }
                showBackupItems(backups)
            }
            else -> {
                val clipboard = activity.clipboard
                val manager = activity.operationManager
                val currentDir = activity.currentDir
                val isCut = activity.isCut

                // Clipboard, directory and cut flag are read before the switch to IO, so the paste
                // uses their values from when it started.
                val resultError = withContext(Dispatchers.IO) {
                    PasteTask(currentDir, clipboard, manager, isCut)()
                }

                // A result that is neither Success nor Error shows no toast.
                when (resultError) {
                    is ErrorResult.Success -> Toast.makeText(activity, resultError.message, Toast.LENGTH_LONG).show()
                    is ErrorResult.Error -> Toast.makeText(activity, resultError.message, Toast.LENGTH_LONG).show()
                    else -> {}
                }

                // The clipboard is cleared and the paste button hidden whatever the paste result
                // was.
                clipboard.clear()
                activity.pasteBtn.visibility = View.GONE
                activity.updatePasteButton()
            }
        }
    }

    private fun showBackupItems(items: List<AppEntry>) {
        activity.fileItems = items
        activity.loadingSpinner.visibility = View.GONE
        // The adapter's own list is refilled in place, so notifyDataSetChanged is needed to redraw
        // it.
        activity.fileAdapter.items.clear()
        activity.fileAdapter.items.addAll(items)
        activity.fileAdapter.notifyDataSetChanged()
        activity.emptyTv.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        activity.showItems(items, null)
    }
}
