/*
 * Streams one file of a LocalSend send into an OkHttp request body and adds each written piece to
 * progress.sent, which report pairs with totalSize to give the running total. writeTo reads input
 * into a reused buffer, checks the server's cancelled flag before every write, and reports only
 * when enough time has passed. report builds a TransferProgress and hands it to the listener on
 * the main thread through the server's handler. The input stream is closed when writeTo ends,
 * whether it finishes or throws.
 */
package com.quavadex.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Upload body of one file of a LocalSend send. It streams the file in 64 KB pieces and, at most
 * every 400 ms, posts the overall progress (bytes of all files, speed, file i+1 of n) to the
 * server's progress listener. A cancel of the transfer stops the upload with an IOException.
 */
public final class ProgressBody extends RequestBody {
    public final FileEntry entry;
    public final InputStream input;
    public final DeviceServer server;
    public final UploadProgress progress;
    public final long totalSize;
    public final DeviceInfo target;
    public final int index;
    public final List files;

    public ProgressBody(FileEntry entry, InputStream input, DeviceServer server, UploadProgress progress, long totalSize,
                        DeviceInfo target, int index, List files) {
        this.entry = entry;
        this.input = input;
        this.server = server;
        this.progress = progress;
        this.totalSize = totalSize;
        this.target = target;
        this.index = index;
        this.files = files;
    }

    @Override
    public final MediaType contentType() {
        return MediaType.get("application/octet-stream");
    }

    @Override
    public final long contentLength() {
        // The declared length is the file entry's recorded size, not a count of the bytes input
        // yields.
        return entry.size;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[65536];
        try {
            int read;
            while ((read = input.read(buffer)) != -1) {
                // Checked after each read and before the write, so a cancel drops at most the
                // piece just read; the IOException aborts the request and the finally block still
                // closes input.
                if (server.cancelled.get()) {
                    throw new IOException("Cancelled");
                }
                sink.write(buffer, 0, read);
                progress.sent += read;
                long now = System.currentTimeMillis();
                long elapsed = now - progress.lastReportTime;
                if (elapsed >= 400L) {
                    // Bytes per second over the window since the last report, e.g. 800,000 bytes
                    // in 400 ms gives 800000 * 1000 / 400 = 2,000,000.
                    long speed = (progress.sent - progress.lastReportSent) * 1000L / Math.max(1L, elapsed);
                    progress.lastReportTime = now;
                    progress.lastReportSent = progress.sent;
                    report(progress.sent, speed);
                }
            }
        } finally {
            // Runs on every exit, including the cancel exception, so the stream is released by
            // writeTo itself.
            input.close();
        }
    }

    private void report(long sent, long speed) {
        // Read once into a local, so the null check and the posted lambda use the same listener
        // even if the field changes meanwhile.
        UnaryFunction listener = server.progressListener;
        if (listener == null) {
            return;
        }
        // A single file is labelled by its name, several by their count, e.g. "3 items".
        String label = files.size() == 1 ? entry.name : files.size() + " items";
        TransferProgress update = new TransferProgress(false, label, target.alias, target.address, sent, totalSize,
                speed, index + 1, files.size(), null, 3584);
        server.mainHandler.post(() -> listener.invoke(update));
    }
}
