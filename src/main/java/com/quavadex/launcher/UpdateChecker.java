/*
 * Checks for, downloads and installs updates to this app. The constructor reads cached release
 * fields from the "app_updates" preferences and compares the cached tag with the installed
 * versionName to build updateInfo. checkForUpdates and startDownload each return early while their
 * volatile flag is set, and otherwise queue a task on a single-thread executor, so queued tasks
 * run one at a time in submit order. requestInstall queues a TransferTask when installs are
 * allowed, or else opens the settings screen for that permission. commitInstallSession streams an
 * APK into a PackageInstaller session and commits it with a broadcast PendingIntent aimed at
 * InstallResultReceiver.
 */
package com.quavadex.launcher;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manages app updates.
 * Restores cached release info from SharedPreferences, downloads in the background
 * and installs through the PackageInstaller session API (Activity context).
 */
public final class UpdateChecker {

    // Install a fully-downloaded APK via PackageInstaller session API.
    public static void commitInstallSession(final Context context, final File apkFile) {
        final PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        final PackageInstaller.SessionParams params =
            new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(context.getPackageName());
        if (Build.VERSION.SDK_INT >= 31) ApiCompat.requireUserAction(params);
        // Starts at -1 so the catch block can tell whether a session exists to abandon; if
        // createSession throws, it stays -1.
        int sid = -1;
        try {
            sid = installer.createSession(params);
            try (PackageInstaller.Session ses = installer.openSession(sid)) {
                try (java.io.InputStream in = new java.io.FileInputStream(apkFile);
                     java.io.OutputStream out = ses.openWrite("package_update", 0, apkFile.length())) {
                    final byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) >= 0) out.write(buf, 0, n);
                    // Flushes the written bytes to storage before the stream closes and the
                    // session is committed.
                    ses.fsync(out);
                }
                final Intent i = new Intent(context, InstallResultReceiver.class);
                i.setAction("com.quavadex.launcher.ACTION_INSTALL_COMMIT");
                final int rc = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                final android.app.PendingIntent pi =
                    android.app.PendingIntent.getBroadcast(context, sid, i, rc);
                ses.commit(pi.getIntentSender());
            }
            Log.i("UpdateManager", "Install session " + sid + " committed successfully");
        } catch (final Exception e) {
            Log.e("UpdateManager", "Failed to commit install session", e);
            if (sid != -1) {
                // Abandoning frees the staged session data; a failure here is ignored so the
                // original exception is the one rethrown.
                try { installer.abandonSession(sid); } catch (Exception ignored) {}
            }
            // Rethrows the original exception, checked or not, even though the method declares
            // none.
            throw sneakyThrow(e);
        }
    }

    public final Context context;
    public final SharedPreferences prefs;
    public final ExecutorService executor;
    public final android.os.Handler mainHandler;
    public volatile AppReleaseInfo updateInfo;
    public volatile boolean downloading;
    public volatile boolean installPending;
    /**
     * Set when install permission is missing; nothing in this class clears it.
     */
    public File pendingApk;

    public UpdateChecker(@NonNull final Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_updates", Context.MODE_PRIVATE);
        // A single worker thread means a check, a download and a transfer never run at the same
        // time.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(14));
        mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

        // Restore cached update info so it is available across activities
        final String verTag = prefs.getString("latest_version", null);
        final String downloadUrl = prefs.getString("download_url", null);
        final String changes = prefs.getString("release_notes", null);
        final String apkAssetName = prefs.getString("apk_name", null);
        // With no cached tag, updateInfo stays null.
        if (verTag != null) {
            final String currentVer = getCurrentVersion();
            final boolean available = VersionComparator.compareVersion(
                StringUtils.trim(StringUtils.removePrefix(verTag, "v")).toString(),
                StringUtils.trim(StringUtils.removePrefix(currentVer, "v")).toString());
            updateInfo = new AppReleaseInfo(available, currentVer, verTag,
                downloadUrl, apkAssetName, changes);
        }
    }

    /** True while a release check runs; a check clears it when it posts its result. */
    public volatile boolean checking;

    /**
     * Checks the latest release on the executor and posts the AppReleaseInfo to onResult on the
     * main thread. A second call while a check is running is ignored.
     */
    public void checkForUpdates(final UnaryFunction onResult) {
        if (checking) return;
        // The flag is set on the calling thread before queueing, so a second call made before the
        // task starts is also ignored.
        checking = true;
        executor.execute(new BackgroundTask2(this, onResult));
    }

    public void startDownload(final UnaryFunction onComplete) {
        if (downloading) return;
        downloading = true;
        executor.execute(new DownloadTask(this, onComplete));
    }

    public String getCurrentVersion() {
        try {
            final String name = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionName;
            // Falls back to "1.0" both when versionName is null and when the lookup throws.
            return name != null ? name : "1.0";
        } catch (final Exception e) { return "1.0"; }
    }

    public void requestInstall(@NonNull final Activity activity, @NonNull final File apkFile) {
        final PackageManager pm = activity.getPackageManager();
        if (pm.canRequestPackageInstalls()) {
            executor.execute(new TransferTask(this, activity, apkFile, 25));
        } else {
            pendingApk = apkFile;
            try {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // The package: URI opens the permission page for this app rather than the general
                // list.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (final Exception e) {
                android.util.Log.e("UpdateManager", "Cannot open unknown sources settings", e);
                try {
                    // If the per-app page cannot be opened, the general security settings are
                    // tried, and a failure there is ignored.
                    final Intent fallback = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    fallback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(fallback);
                } catch (final Exception ignored) {}
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast never fails; the RuntimeException return type lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
