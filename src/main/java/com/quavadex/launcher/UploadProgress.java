package com.quavadex.launcher;

/**
 * Running totals of one outgoing LocalSend transfer, shared by the uploads of all its files: bytes
 * sent so far, and the time and byte count of the last progress report (for the speed figure).
 */
public final class UploadProgress {
    public long sent;
    public long lastReportTime = System.currentTimeMillis();
    public long lastReportSent;
}
