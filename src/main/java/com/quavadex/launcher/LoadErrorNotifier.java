/*
 * Delivers one load-error event. It holds the window index and media period id as a Pair, along
 * with the load info, media data, exception and canceled flag, and on run passes them all to the
 * host of the owner's event dispatcher.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.LoadEventInfo;
import android.util.Pair;

import java.io.IOException;

public final class LoadErrorNotifier implements Runnable {
    public final Pair args;
    public final boolean canceled;
    public final LoadEventInfo dataSpec;
    public final IOException exception;
    public final MediaLoadData loadEventInfo;
    public final MediaSourceEventRelay owner;

    public LoadErrorNotifier(MediaSourceEventRelay mediaSourceEventRelay, Pair pair, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean z) {
        this.owner = mediaSourceEventRelay;
        this.args = pair;
        this.dataSpec = loadEventInfo;
        this.loadEventInfo = mediaLoadData;
        this.exception = iOException;
        this.canceled = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // args.first must be an Integer and args.second a MediaPeriodId, or the casts fail when
        // the task runs.
        this.owner.eventDispatcher.host.onLoadError((Integer) this.args.first, (MediaPeriodId) this.args.second, this.dataSpec, this.loadEventInfo, this.exception, this.canceled);
    }
}
