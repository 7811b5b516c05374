package com.quavadex.launcher;

/**
 * One batch of changes from the playback thread: how many operations it acknowledges, whether
 * the position jumped (and why), and the playback info it ends with.
 */
public final class Update {
    public int operationAcks;
    public boolean positionDiscontinuity;
    public int discontinuityReason;
    public Object playbackInfo;

    public Update(Object playbackInfo) {
        this.playbackInfo = playbackInfo;
    }
}
