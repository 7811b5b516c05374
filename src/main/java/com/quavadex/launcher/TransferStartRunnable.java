package com.quavadex.launcher;

import java.util.ArrayList;

/**
 * Posted when a send starts: reports an outgoing transfer of total bytes to target, nothing sent
 * yet. The label is the single file's name or "N items".
 */
public final class TransferStartRunnable implements Runnable {
    public final DeviceServer server;
    public final ArrayList files;
    public final DeviceInfo target;
    public final long total;
    public final int kind;

    public TransferStartRunnable(DeviceServer server, ArrayList files, DeviceInfo target, long total, int kind) {
        this.server = server;
        this.files = files;
        this.target = target;
        this.total = total;
        this.kind = kind;
    }

    @Override
    public final void run() {
        UnaryFunction listener = server.progressListener;
        if (listener == null) {
            return;
        }
        String label = files.size() == 1 ? ((FileEntry) files.get(0)).name : files.size() + " items";
        // Mask 3584: not finished, no error, no message.
        listener.invoke(new TransferProgress(false, label, target.alias, target.address, 0L, total, 0L,
                1, files.size(), null, 3584));
    }
}
