package com.quavadex.launcher;

import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import android.util.Pair;

public final class TimelineAdjustingSource
extends PassthroughSource {
    /**
     * The period created before timelineReady; a later createPeriod in that state replaces it, and
     * releasePeriod clears it.
     */
    public MediaPeriodHolder pendingPeriod;
    /**
     * Set once preparation of the wrapped source has been triggered, so refresh and createPeriod
     * trigger it at most once until releaseSource clears it.
     */
    public boolean sourcePrepared;
    /**
     * True after onPrepare; createPeriod then prepares new periods immediately instead of holding
     * them.
     */
    public boolean timelineReady;
    /**
     * Fixed at construction: true only when requested and when the wrapped source reports that it
     * can update its media item; refresh then does nothing and preparation waits for createPeriod.
     */
    public final boolean live;
    public final TimelineWindow window;
    public final PlaybackState period;
    public PlaceholderUidTimeline timeline;
    /**
     * True once a timeline from the source is held; later rebuilds then keep the existing window
     * and period uids. releaseSource does not clear it.
     */
    public boolean hasPreparedTimeline;

    public TimelineAdjustingSource(BaseSource baseSource, boolean bl) {
        super(baseSource);
        this.live = bl && baseSource.canUpdateMediaItem();
        this.window = new TimelineWindow();
        this.period = new PlaybackState();
        Timeline initialTimeline = baseSource.getInitialTimeline();
        // An initial timeline from the source is wrapped with null uids, so createPeriod and
        // adjustWindow perform no uid replacement for it.
        if (initialTimeline != null) {
            this.timeline = new PlaceholderUidTimeline(initialTimeline, null, null);
            this.hasPreparedTimeline = true;
            return;
        }
        Ad mediaEntry = baseSource.getMediaItem();
        // Otherwise a one-window timeline built from the media item stands in, using the default
        // window uid and the placeholder period uid.
        this.timeline = new PlaceholderUidTimeline(new SingleWindowTimeline(mediaEntry), TimelineWindow.DEFAULT_UID, PlaceholderUidTimeline.placeholderUid);
    }

    @Override
    public final void refresh() {
        // When live is false, preparation starts here instead of waiting for the first
        // createPeriod.
        if (!this.live) {
            this.sourcePrepared = true;
            this.notifyDelegate();
        }
    }

    @Override
    public final MediaPeriodHolder createPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long l) {
        MediaPeriodHolder mediaPeriodHolder = new MediaPeriodHolder(mediaPeriodId, allocator, l);
        // Each holder must be fresh; binding it to delegate lets releasePeriod release its inner
        // period through the same source.
        Assertions.checkState(mediaPeriodHolder.mediaSourceFactory == null);
        mediaPeriodHolder.mediaSourceFactory = this.delegate;
        if (this.timelineReady) {
            Object uid = mediaPeriodId.periodUid;
            // Ids that still carry the placeholder uid are rewritten to the real period uid, and
            // other uids pass through unchanged.
            mediaPeriodHolder.preparePeriod(mediaPeriodId.copyWithPeriodUid(this.timeline.periodUid != null && uid.equals(PlaceholderUidTimeline.placeholderUid) ? this.timeline.periodUid : uid));
            return mediaPeriodHolder;
        }
        // Before a timeline exists the holder is only remembered, and onPrepare prepares it later.
        this.pendingPeriod = mediaPeriodHolder;
        if (!this.sourcePrepared) {
            this.sourcePrepared = true;
            this.notifyDelegate();
        }
        return mediaPeriodHolder;
    }

    // Clamps the pending seek position to the period's duration.
    public final boolean updatePeriodPosition(long l) {
        MediaPeriodHolder pendingPeriod = this.pendingPeriod;
        // Precondition: pendingPeriod is non-null. If its uid is missing from the current
        // timeline, the method returns false and leaves pendingSeekUs unchanged.
        int n = this.timeline.getIndexOfPeriod(pendingPeriod.mediaPeriodId.periodUid);
        if (n == -1) {
            return false;
        }
        PlaceholderUidTimeline timeline = this.timeline;
        PlaybackState period = this.period;
        timeline.getPeriod(n, period, false);
        long durationUs = period.durationUs;
        // Example: a duration of 10,000,000 us and l of 12,000,000 give 9,999,999; a duration of 0
        // gives 0 through max; an unset duration keeps l as it is.
        pendingPeriod.pendingSeekUs = durationUs != -9223372036854775807L && l >= durationUs ? Math.max(0L, durationUs - 1L) : l;
        return true;
    }

    @Override
    public final void maybeThrowError() {
    }

    @Override
    public final void releasePeriod(MediaPeriodHandle mediaPeriodHandle) {
        MediaPeriodHolder mediaPeriodHolder = (MediaPeriodHolder)mediaPeriodHandle;
        // period is null if the holder was never prepared, and then no inner period is released.
        if (mediaPeriodHolder.period != null) {
            BaseSource baseSource = mediaPeriodHolder.mediaSourceFactory;
            baseSource.releasePeriod(mediaPeriodHolder.period);
        }
        if (mediaPeriodHandle == this.pendingPeriod) {
            this.pendingPeriod = null;
        }
    }

    @Override
    public final void releaseSource() {
        // Clearing both flags makes the next refresh or createPeriod trigger preparation again and
        // sends the next onPrepare down the first-timeline branches; timeline and
        // hasPreparedTimeline stay as they are.
        this.timelineReady = false;
        this.sourcePrepared = false;
        super.releaseSource();
    }

    @Override
    public final void updateMediaItem(Ad mediaEntry) {
        // With a prepared timeline, the new item is layered on it through ForwardingTimeline and
        // the existing uids are kept; otherwise a fresh placeholder built for the item replaces
        // it.
        if (this.hasPreparedTimeline) {
            PlaceholderUidTimeline current = this.timeline;
            ForwardingTimeline forwardingTimeline = new ForwardingTimeline(this.timeline.timeline, mediaEntry);
            this.timeline = new PlaceholderUidTimeline(forwardingTimeline, current.windowUid, current.periodUid);
        } else {
            this.timeline = new PlaceholderUidTimeline(new SingleWindowTimeline(mediaEntry), TimelineWindow.DEFAULT_UID, PlaceholderUidTimeline.placeholderUid);
        }
        this.delegate.setSourceInfo(mediaEntry);
    }

    @Override
    public final MediaPeriodId adjustWindow(MediaPeriodId mediaPeriodId) {
        Object uid = mediaPeriodId.periodUid;
        Object replacedUid = this.timeline.periodUid;
        // Inverse of createPeriod's mapping: the real period uid that replaced the placeholder is
        // turned back into the placeholder uid, and other uids are unchanged.
        return mediaPeriodId.copyWithPeriodUid(replacedUid != null && replacedUid.equals(uid) ? PlaceholderUidTimeline.placeholderUid : uid);
    }

    @Override
    public final void onPrepare(Timeline newTimeline) {
        MediaPeriodId idToPrepare;
        // Later timelines only replace the content, keeping the uids, and re-clamp the pending
        // seek; no period is prepared on this path.
        if (this.timelineReady) {
            PlaceholderUidTimeline current = this.timeline;
            this.timeline = new PlaceholderUidTimeline(newTimeline, current.windowUid, current.periodUid);
            MediaPeriodHolder pendingPeriod = this.pendingPeriod;
            if (pendingPeriod != null) {
                this.updatePeriodPosition(pendingPeriod.pendingSeekUs);
            }
            idToPrepare = null;
        } else if (newTimeline.isEmpty()) {
            PlaceholderUidTimeline updated;
            if (this.hasPreparedTimeline) {
                PlaceholderUidTimeline current = this.timeline;
                updated = new PlaceholderUidTimeline(newTimeline, current.windowUid, current.periodUid);
            } else {
                updated = new PlaceholderUidTimeline(newTimeline, TimelineWindow.DEFAULT_UID, PlaceholderUidTimeline.placeholderUid);
            }
            this.timeline = updated;
            idToPrepare = null;
        } else {
            TimelineWindow window = this.window;
            newTimeline.getWindow(0, window);
            // Saved now because window is overwritten below with window 0 of the old timeline.
            long defaultPositionUs = window.defaultPositionUs;
            Object windowUid = window.uid;
            MediaPeriodHolder pendingPeriod = this.pendingPeriod;
            long positionUs;
            if (pendingPeriod != null) {
                long startPositionUs = pendingPeriod.startPositionUs;
                PlaybackState period = this.period;
                this.timeline.getPeriodByUid(pendingPeriod.mediaPeriodId.periodUid, period);
                // The pending period's requested position in the window is its start position plus
                // the period's offset in the window. If this equals the old window's default
                // position, the new default is used instead. Example: old default 0, start 0 and
                // offset 0 give 0, so a new default of 5,000,000 us is taken.
                positionUs = period.positionUs + startPositionUs;
                this.timeline.getWindow(0, window, 0L);
                if (positionUs == window.defaultPositionUs) {
                    positionUs = defaultPositionUs;
                }
            } else {
                positionUs = defaultPositionUs;
            }
            // Resolves window 0 at that position to a real period uid and a position inside that
            // period.
            Pair pair = newTimeline.getPeriodPosition(this.window, this.period, 0, positionUs);
            Object periodUid = pair.first;
            long periodPositionUs = (Long)pair.second;
            PlaceholderUidTimeline updated;
            if (this.hasPreparedTimeline) {
                PlaceholderUidTimeline current = this.timeline;
                updated = new PlaceholderUidTimeline(newTimeline, current.windowUid, current.periodUid);
            } else {
                // On the first real timeline, the placeholder maps to this period uid, so ids
                // created earlier with the placeholder uid resolve to it.
                updated = new PlaceholderUidTimeline(newTimeline, windowUid, periodUid);
            }
            this.timeline = updated;
            MediaPeriodHolder pending = this.pendingPeriod;
            // The pending period is prepared only if its uid exists in the new timeline, and its
            // id gets the placeholder uid swapped for the real one.
            if (pending != null && this.updatePeriodPosition(periodPositionUs)) {
                MediaPeriodId mediaPeriodId = pending.mediaPeriodId;
                Object uid = mediaPeriodId.periodUid;
                idToPrepare = mediaPeriodId.copyWithPeriodUid(this.timeline.periodUid != null && uid.equals(PlaceholderUidTimeline.placeholderUid) ? this.timeline.periodUid : uid);
            } else {
                idToPrepare = null;
            }
        }
        // Both flags are set on every path, so any later timeline takes the first branch.
        this.hasPreparedTimeline = true;
        this.timelineReady = true;
        this.refreshSource(this.timeline);
        // The held period is prepared only after refreshSource has published the new timeline.
        if (idToPrepare != null) {
            MediaPeriodHolder pendingPeriod = this.pendingPeriod;
            pendingPeriod.preparePeriod(idToPrepare);
        }
    }
}
