package com.quavadex.launcher;

import java.util.List;

/**
 * Posted when every file of a send has been uploaded: reports the finished transfer to the
 * server's progress listener.
 */
public final class TransferResultTask implements Runnable {
    public final DeviceServer server;
    public final List files;
    public final DeviceInfo target;
    public final long totalSize;
    public final int kind;

    public TransferResultTask(DeviceServer server, List files, DeviceInfo target, long totalSize, int kind) {
        this.server = server;
        this.files = files;
        this.target = target;
        this.totalSize = totalSize;
        this.kind = kind;
    }

    @Override
    public final void run() {
        UnaryFunction listener = server.progressListener;
        if (listener == null) {
            return;
        }
        int count = files.size();
        String label = count == 1 ? ((FileEntry) files.get(0)).name : count + " items";
        // Mask 3072: finished, no error, no message.
        listener.invoke(new TransferProgress(false, label, target.alias, target.address, totalSize, totalSize, 0L,
                count, Math.max(1, count), null, 3072));
    }
}
