package com.quavadex.launcher;

/**
 * Posted when a peer's prepare-upload has been accepted: reports an incoming transfer of
 * total.value bytes in fileCount files, nothing received yet.
 */
public final class ScanCompleteRunnable implements Runnable {
    public final DeviceServer server;
    public final LongHolder total;
    public final int fileCount;

    public ScanCompleteRunnable(DeviceServer server, LongHolder total, int fileCount) {
        this.server = server;
        this.total = total;
        this.fileCount = fileCount;
    }

    @Override
    public final void run() {
        DeviceServer s = this.server;
        UnaryFunction listener = s.progressListener;
        if (listener != null) {
            // Mask 3584: not finished, no error, no message.
            listener.invoke(new TransferProgress(true, s.sessionName, s.peerName, s.peerAddress, 0L, total.value, 0L,
                    1, Math.max(1, fileCount), null, 3584));
        }
    }
}
