/*
 * Holds one load callback's arguments so the callback can run later. run unpacks the window index
 * and period id from args and calls the matching method on the dispatcher's host.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import android.util.Pair;

/**
 * Reports one load event of a child source to the playlist's listener on its thread: kind 0 load
 * canceled, 1 load started, 2 load completed. args holds the translated window index and period
 * id.
 */
public final class LoadEventRunnable implements Runnable {
    public final MediaSourceEventRelay owner;
    public final Pair args;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    public final int kind;

    public LoadEventRunnable(MediaSourceEventRelay owner, Pair args, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int kind) {
        this.owner = owner;
        this.args = args;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // args.first is unboxed here, so a null window index throws NullPointerException.
        int windowIndex = (Integer) this.args.first;
        MediaPeriodId periodId = (MediaPeriodId) this.args.second;
        // The listener is read when the task runs, not when it is created.
        PlaybackController listener = this.owner.eventDispatcher.host;
        switch (this.kind) {
            case 0:
                listener.onLoadCanceled(windowIndex, periodId, this.loadEventInfo, this.mediaLoadData);
                break;
            case 1:
                listener.onLoadStarted(windowIndex, periodId, this.loadEventInfo, this.mediaLoadData);
                break;
            // Any kind other than 0 or 1 falls through to this branch and is reported as a
            // completed load.
            default:
                listener.onLoadCompleted(windowIndex, periodId, this.loadEventInfo, this.mediaLoadData);
                break;
        }
    }
}
