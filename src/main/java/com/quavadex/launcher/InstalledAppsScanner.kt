/*
 * Wraps one of two suspending jobs behind invoke, picked by the constructor used: one awaits a
 * Deferred and returns its value, and the other lists the installed packages through the
 * BackupManager's package manager and turns each into an AppEntry. Each package is kept or dropped
 * by filterMode, skipped if its base APK file is missing, and sized by adding up its base APK and
 * the split APKs that exist. The entries are sorted by label, ignoring case. An exception during
 * the scan ends it, and the entries gathered up to that point are still returned.
 */
package com.quavadex.launcher

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import kotlinx.coroutines.Deferred
import java.io.File

class InstalledAppsScanner private constructor(
    private val mode: Int,
    private val receiver: Any,
    private val filterMode: Int
) {
    // Mode 0 awaits a deferred result, mode 1 scans the installed apps
    constructor(deferred: Deferred<*>) : this(0, deferred, 0)

    constructor(appsManager: BackupManager, filterMode: Int) : this(1, appsManager, filterMode)

    suspend operator fun invoke(): Any? {
        if (mode == 0) {
            return (receiver as Deferred<*>).await()
        }

        val pm = (receiver as BackupManager).dataStore.packageManager
        val items = mutableListOf<AppEntry>()
        try {
            @Suppress("DEPRECATION")
            val packages = pm.getInstalledPackages(PackageManager.GET_META_DATA)
            for (pi in packages) {
                val appInfo = pi.applicationInfo ?: continue
                val isSystem = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                val isUpdated = (appInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                // True for user apps and updated system apps
                val showApp = if (isSystem && !isUpdated) false else true
                // After FilterModeKt.toZeroBased, 0 keeps every package, 1 keeps only packages
                // with showApp true, and 2 keeps only system apps that were never updated; any
                // other value throws.
                when (FilterModeKt.toZeroBased(filterMode)) {
                    0 -> {}
                    1 -> if (!showApp) continue
                    2 -> if (showApp) continue
                    else -> throw NoWhenBranchMatchedException()
                }
                // If loading the label fails, the package name is used as the label instead.
                val label = try { appInfo.loadLabel(pm).toString() } catch (e: Exception) { appInfo.packageName }
                val apkSource = appInfo.sourceDir
                val apkFile = File(apkSource)
                if (!apkFile.exists()) continue
                val allApks = mutableListOf<String>()
                allApks.add(apkSource)
                appInfo.splitSourceDirs?.forEach { split ->
                    val f = File(split)
                    if (f.exists()) allApks.add(split)
                }
                // Only split files that exist are counted, so a 10 MB base APK plus one existing 2
                // MB split gives 12 MB.
                val totalSize = allApks.sumOf { File(it).length() }
                // From API 28 the full long version code is read; older releases widen the int
                // versionCode instead.
                val vCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pi.longVersionCode
                } else {
                    @Suppress("DEPRECATION")
                    pi.versionCode.toLong()
                }
                val entry = AppEntry(
                    "pkg_" + appInfo.packageName,
                    label,
                    apkSource,
                    totalSize,
                    pi.lastUpdateTime,
                    false,
                    null,
                    6,
                    apkFile,
                    true,
                    appInfo.packageName,
                    pi.versionName ?: "1.0",
                    vCode,
                    isSystem && !isUpdated,
                    allApks
                )
                items.add(entry)
            }
        } catch (e: Exception) {}
        return items.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.label })
    }
}
