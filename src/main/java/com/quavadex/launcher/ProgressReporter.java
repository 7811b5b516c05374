package com.quavadex.launcher;

import java.util.Locale;

/**
 * Shows update-download progress in the release-notes dialog: the status line
 * "Downloading... 3.2 MB / 25.0 MB" (total "--" when unknown) and the percent bar (-1 when the size
 * is unknown), then redraws the dialog.
 */
public final class ProgressReporter {
    public final MainActivity activity;

    public ProgressReporter(MainActivity activity) {
        this.activity = activity;
    }

    public final void report(long downloadedBytes, long totalBytes, float percent) {
        String done = String.format(Locale.US, "%.1f MB", downloadedBytes / 1048576.0);
        String total = totalBytes > 0 ? String.format(Locale.US, "%.1f MB", totalBytes / 1048576.0) : "-- MB";
        this.activity.currentKey = "Downloading... " + done + " / " + total;
        this.activity.downloadProgress = percent;
        this.activity.refreshDownloadProgress();
    }
}
