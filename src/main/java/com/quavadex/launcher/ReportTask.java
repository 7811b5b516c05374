/*
 * Runnable that sends one TransferProgress event to the DeviceServer's progress listener. The
 * event combines the timing and size values fixed at construction with the server's peer name and
 * address as they are when run executes. Nothing happens if no listener is set.
 */
package com.quavadex.launcher;

public final class ReportTask implements Runnable {
    public final DeviceServer owner;
    public final String eventName;
    public final long startTimeMs;
    public final long endTimeMs;
    public final long elapsedMs;
    public final int width;
    public final int height;

    public ReportTask(DeviceServer owner, String eventName, long startTimeMs, long endTimeMs, long elapsedMs, int width, int height) {
        this.owner = owner;
        this.eventName = eventName;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.elapsedMs = elapsedMs;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        DeviceServer scanner = this.owner;
        // The listener is read when run executes, not at construction, so one set or cleared in
        // between is respected.
        UnaryFunction callback = scanner.progressListener;
        if (callback != null) {
            // Peer details come from the server at run time, so they reflect its state then.
            String peerName = scanner.peerName;
            String peerAddress = scanner.peerAddress;
            callback.invoke(new TransferProgress(true, this.eventName, peerName, peerAddress, this.startTimeMs, this.endTimeMs, this.elapsedMs, this.width, this.height, null, 3584));
        }
    }
}
