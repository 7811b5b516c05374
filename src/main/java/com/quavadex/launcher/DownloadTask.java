/*
 * Runs off the main thread and shares state with the UpdateChecker. It reads updateInfo and writes
 * pendingApk and downloading, then posts the callback through the checker's mainHandler, so the
 * callback always sees downloading already false. A missing URL, a non-200 reply or any exception
 * leaves the result null.
 */
package com.quavadex.launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background download of the release APK found by UpdateChecker: saves it under
 * cache/updates/<apkName>, remembers it as the pending APK, clears the downloading flag and hands
 * the file (null on failure) to onComplete on the main thread.
 */
public final class DownloadTask implements Runnable {
    public final UpdateChecker checker;
    public final UnaryFunction onComplete;

    public DownloadTask(UpdateChecker checker, UnaryFunction onComplete) {
        this.checker = checker;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        File result = null;
        AppReleaseInfo info = this.checker.updateInfo;
        try {
            if (info != null && info.downloadUrl != null) {
                File dir = new File(this.checker.context.getCacheDir(), "updates");
                dir.mkdirs();
                String apkName = info.apkName != null ? info.apkName : "Streamer_update.apk";
                File target = new File(dir, apkName);
                // Canonical paths resolve ".." and links, so a name such as "../x.apk" lands
                // outside dir and fails the prefix test. The IOException thrown here is caught
                // below, and the result stays null.
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new java.io.IOException("Invalid update file name: " + apkName);
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
                connection.setRequestProperty("User-Agent", "StreamerLauncher");
                connection.setInstanceFollowRedirects(true);
                if (connection.getResponseCode() == 200) {
                    // Both streams close whether the copy finishes or fails. Bytes move in
                    // 8192-byte chunks until read returns -1.
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // An empty body does not count as a download, so only a file holding at least
                    // one byte becomes the result and pendingApk.
                    if (target.length() > 0) {
                        result = target;
                        this.checker.pendingApk = target;
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.e("UpdateManager", "Download failed", e);
        }
        // Reached on every path, success or failure, before the callback is posted.
        this.checker.downloading = false;
        // An effectively final copy is needed because the lambda below captures it.
        final File file = result;
        this.checker.mainHandler.post(() -> {
            if (this.onComplete != null) {
                this.onComplete.invoke(file);
            }
        });
    }
}
