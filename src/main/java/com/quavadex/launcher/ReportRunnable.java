/*
 * Passes the peer name and address, count and duration as a TransferProgress to the owner's
 * progress listener, then hands the file to its file listener; each step is skipped when its
 * listener is null.
 */
package com.quavadex.launcher;

import java.io.File;

/** Reports a finished transfer to the scanner's progress and file listeners. */
public final class ReportRunnable implements Runnable {
    public final DeviceServer owner;
    public final String tag;
    public final int    count;
    public final long   duration;
    public final File   file;

    public ReportRunnable(DeviceServer owner, String tag, int count, long duration, File file) {
        this.owner    = owner;
        this.tag      = tag;
        this.count    = count;
        this.duration = duration;
        this.file     = file;
    }
    @Override public final void run() {
        final DeviceServer s = owner;
        UnaryFunction listener = s.progressListener;
        if (listener != null) {
            // A null tag throws NullPointerException before either listener is called.
            String str = tag; str.getClass();
            String peerName = s.peerName;
            String peerAddr = s.peerAddress;
            int c = count;
            // The total is at least 1, so a count of 0 is reported as 0 of 1.
            int t = Math.max(1, c);
            listener.invoke(new TransferProgress(true, str, peerName, peerAddr, duration, duration, 0L, c, t, null, 3072));
        }
        FileConsumer fileListener = s.fileListener;
        if (fileListener != null) {
            fileListener.accept(file);
        }
    }
}
