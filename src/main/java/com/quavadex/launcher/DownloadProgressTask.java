package com.quavadex.launcher;

/**
 * Posted to the main thread while an update APK downloads: reports the bytes read so far, the
 * total size (0 or less when unknown) and the percent (-1 when unknown). kind 1 is an in-progress
 * tick, 0 the final report after the last byte.
 */
public final class DownloadProgressTask implements Runnable {
    public final ProgressReporter reporter;
    public final kotlin.jvm.internal.Ref.LongRef downloaded;
    public final long totalBytes;
    public final float percent;
    public final int kind;

    public DownloadProgressTask(ProgressReporter reporter, kotlin.jvm.internal.Ref.LongRef downloaded, long totalBytes, float percent, int kind) {
        this.reporter = reporter;
        this.downloaded = downloaded;
        this.totalBytes = totalBytes;
        this.percent = percent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.reporter.report(this.downloaded.element, this.totalBytes, this.percent);
        if (this.kind == 0) {
            // The last byte is in: the status and the button leave the downloading state.
            MainActivity activity = this.reporter.activity;
            activity.currentKey = activity.getString(R.string.update_downloaded);
            activity.downloadProgress = 100.0f;
            activity.refreshDownloadProgress();
        }
    }
}
