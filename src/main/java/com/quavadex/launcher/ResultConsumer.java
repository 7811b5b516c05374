/*
 * Holds one load-error event and, on accept, passes it to a MediaSourceEventListener through
 * onLoadError, using the window index and media period id from the EventDispatcher captured at
 * construction.
 */
package com.quavadex.launcher;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import java.io.IOException;

public final class ResultConsumer implements Consumer {
    public final MediaSourceEventListener.EventDispatcher call;
    public final MediaLoadData target;
    public final IOException error;
    public final boolean wasCanceled;
    public final LoadEventInfo response;

    public ResultConsumer(MediaSourceEventListener.EventDispatcher loadEvent, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean z) {
        this.call = loadEvent;
        this.response = loadEventInfo;
        this.target = mediaLoadData;
        this.error = iOException;
        this.wasCanceled = z;
    }

    @Override
    public final void accept(Object obj) {
        // The argument must be a MediaSourceEventListener; anything else throws
        // ClassCastException.
        MediaSourceEventListener listener = (MediaSourceEventListener) obj;
        MediaSourceEventListener.EventDispatcher call = this.call;
        // Every listener that accepts this consumer receives the same captured event data.
        listener.onLoadError(call.windowIndex, call.mediaPeriodId, this.response, this.target, this.error, this.wasCanceled);
    }
}
