package com.quavadex.launcher;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the exact APK of an installed app into the backup folder, and gives the context (for
 * the package manager) that reading backups needs.
 */
public final class BackupManager {
    public final Context dataStore;

    public BackupManager(Context context) {
        this.dataStore = context;
    }

    /** The folder that holds APK backups, on the primary storage. */
    public static File destinationDir() {
        File root = Environment.getExternalStorageDirectory();
        return new File(root != null ? root : new File("/"), "APK Backups");
    }

    /**
     * Copies the app's APK (item.file) to destDir as "&lt;name&gt;_v&lt;version&gt;.apk". The copy
     * counts as done only when its size matches the source.
     */
    public final BackupResult backupApp(FileItem item, File destDir, boolean overwrite) {
        String pkg = item.appPackageName != null ? item.appPackageName : "";
        File source = item.file;
        if (!source.exists()) {
            return new BackupResult(item.name, pkg, null, false, "Source APK file not found at " + source.getPath());
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            return new BackupResult(item.name, pkg, null, false, "Cannot create " + destDir.getPath());
        }
        String safeName = item.name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        String version = item.appVersionName != null ? item.appVersionName : "1.0";
        File target = new File(destDir, safeName + "_v" + version.replaceAll("[\\\\/:*?\"<>|]", "_") + ".apk");
        if (target.exists() && !overwrite) {
            return new BackupResult(item.name, pkg, destDir, true, "Already backed up (skipped)");
        }
        // An existing backup is replaced only once the new copy is whole.
        File copy = target.exists() ? new File(destDir, target.getName() + ".tmp") : target;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            copy.delete();
            return new BackupResult(item.name, pkg, null, false, "Copy failed: " + e.getMessage());
        }
        if (copy.length() != source.length() || (copy != target && !copy.renameTo(target))) {
            copy.delete();
            return new BackupResult(item.name, pkg, null, false, "Copy is incomplete");
        }
        return new BackupResult(item.name, pkg, destDir, true, null);
    }
}
