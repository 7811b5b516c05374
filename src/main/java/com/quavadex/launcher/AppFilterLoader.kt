package com.quavadex.launcher

import android.view.View
import com.quavadex.launcher.features.filemanager.FileManagerActivity
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class AppFilterLoader(private val activity: FileManagerActivity, private val showAppFilter: Boolean) : suspend () -> Unit {
    override suspend fun invoke() {
        val appsManager = activity.backupManager
        val filterMode = activity.viewType
        // The scanner returns Any?; built with a BackupManager it returns a List<AppEntry>, so
        // this cast holds.
        @Suppress("UNCHECKED_CAST")
        val scanned = withContext(Dispatchers.IO) { InstalledAppsScanner(appsManager, filterMode)() } as List<AppEntry>
        val items = FileManagerActivity.buildFileItems(activity, scanned)
        activity.currentItems = items
        activity.loadingSpinner.visibility = View.GONE
        activity.fileAdapter.items.clear()
        activity.fileAdapter.items.addAll(items)
        activity.fileAdapter.notifyDataSetChanged()
        activity.emptyTv.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // The filter button is handed to updateListFocus only when showAppFilter is set.
        activity.updateListFocus(items, if (showAppFilter) activity.appFilterBtn else null)
    }
}
