/*
 * Forwards load and format events from one child media source to a shared dispatcher, after first
 * rewriting them into the parent's coordinates. resolveMediaPeriodId adds the item's window-index
 * offset and rewraps the period uid as a pair of the item's lock object and the child uid. Events
 * whose period id matches none of the item's queued ids are dropped. Each remaining event is
 * posted to eventDispatcher.listenerSet as a small runnable that carries the resolved pair and the
 * event data.
 */
package com.quavadex.launcher;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import android.util.Pair;

import java.io.IOException;

public final class MediaSourceEventRelay
implements MediaSourceEventListener,
DrmSessionEventListener {
    public final MediaSourceQueue eventDispatcher;
    /**
     * Supplies the known period ids (items), the window-index offset (count) and the object used
     * as the first half of rewritten period uids.
     */
    public final ManagedItem mediaPeriodQueue;

    public MediaSourceEventRelay(MediaSourceQueue mediaSourceQueue, ManagedItem managedItem) {
        this.eventDispatcher = mediaSourceQueue;
        this.mediaPeriodQueue = managedItem;
    }

    @Override
    public final void onDownstreamFormatChanged(int n, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        Pair pair = this.resolveMediaPeriodId(n, mediaPeriodId);
        if (pair != null) {
            this.eventDispatcher.listenerSet.post(new TransferTask(this, pair, mediaLoadData, 22));
        }
    }

    // Maps a child period id and window index into the parent's coordinates; null if the period is unknown.
    public final Pair resolveMediaPeriodId(int n, MediaPeriodId mediaPeriodId) {
        ManagedItem mediaPeriodQueue = this.mediaPeriodQueue;
        MediaPeriodId resolved = null;
        if (mediaPeriodId != null) {
            // Matching uses windowSequenceNumber only; the first queued id with the same number
            // wins, and the incoming id, not the queued one, is the one copied.
            for (int n2 = 0; n2 < mediaPeriodQueue.items.size(); ++n2) {
                if (((MediaPeriodId)mediaPeriodQueue.items.get(n2)).windowSequenceNumber != mediaPeriodId.windowSequenceNumber) continue;
                Object periodUid = mediaPeriodId.periodUid;
                Object uid = mediaPeriodQueue.lock;
                int sdkLevel = Util.sdkLevel;
                // Example: child period uid u under lock object L becomes Pair(L, u) in the copied
                // id.
                resolved = mediaPeriodId.copyWithPeriodUid(Pair.create(uid, periodUid));
                break;
            }
            // An id that matches nothing returns null, and the callers' null check then drops the
            // event; a null id skips the search and is forwarded as null.
            if (resolved == null) {
                return null;
            }
        }
        // Example: with count 3, child window index 2 is reported as index 5.
        return Pair.create(n + mediaPeriodQueue.count, resolved);
    }

    @Override
    public final void onLoadError(int n, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException iOException, boolean bl) {
        Pair pair = this.resolveMediaPeriodId(n, mediaPeriodId);
        if (pair != null) {
            this.eventDispatcher.listenerSet.post(new LoadErrorNotifier(this, pair, loadEventInfo, mediaLoadData, iOException, bl));
        }
    }

    @Override
    public final void onLoadCompleted(int n, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Pair pair = this.resolveMediaPeriodId(n, mediaPeriodId);
        if (pair != null) {
            // The three load callbacks share LoadEventRunnable and differ only in the last
            // argument: canceled 0, started 1, completed 2.
            this.eventDispatcher.listenerSet.post(new LoadEventRunnable(this, pair, loadEventInfo, mediaLoadData, 2));
        }
    }

    @Override
    public final void onLoadStarted(int n, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Pair pair = this.resolveMediaPeriodId(n, mediaPeriodId);
        if (pair != null) {
            this.eventDispatcher.listenerSet.post(new LoadEventRunnable(this, pair, loadEventInfo, mediaLoadData, 1));
        }
    }

    @Override
    public final void onLoadCanceled(int n, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Pair pair = this.resolveMediaPeriodId(n, mediaPeriodId);
        if (pair != null) {
            this.eventDispatcher.listenerSet.post(new LoadEventRunnable(this, pair, loadEventInfo, mediaLoadData, 0));
        }
    }
}
