package com.quavadex.launcher;

import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * The analytics side of the player engine copy: stamps each player and source event with an
 * AnalyticsListener.EventTime and hands it to the AnalyticsListeners in listeners. queueTracker
 * follows the player's media period queue, so an event can name the period it belongs to.
 *
 * The engine copy keeps its own Timeline type, which an EventTime cannot carry, so the event
 * times hold the window index, period and positions with an empty media3 timeline.
 */
public final class PlaybackController implements MediaSourceEventListener {
    public final PlaybackPlayer player;
    public final ListenerSet listeners;
    public final ArtworkLoader queueTracker;

    public PlaybackController(PlaybackPlayer player, Looper looper, Clock clock) {
        this.player = player;
        // No batch callback: AnalyticsListener.onEvents needs a media3 Player, which this is not.
        this.listeners = new ListenerSet(looper, clock, (listener, flags) -> {
        });
        this.queueTracker = new ArtworkLoader(new PlaybackState());
    }

    /**
     * Sends event eventFlag to every listener now. The event carries its own eventTime; with no
     * batch callback nothing else keeps it.
     */
    public final void sendEvent(AnalyticsListener.EventTime eventTime, int eventFlag, ResultCallback2 event) {
        this.listeners.sendEvent(eventFlag, event);
    }

    /** The event time for the period the player is in now. */
    public final AnalyticsListener.EventTime currentEventTime() {
        return eventTimeFor((MediaPeriodId) this.queueTracker.currentPeriod);
    }

    /** The event time for the period being read (renderer events belong to it). */
    public final AnalyticsListener.EventTime snapshot() {
        return eventTimeFor((MediaPeriodId) this.queueTracker.readingPeriod);
    }

    /**
     * The event time for periodId; a null or untracked period gives the player's current window
     * with no period.
     */
    public final AnalyticsListener.EventTime eventTimeFor(MediaPeriodId periodId) {
        Timeline known = periodId == null ? null : this.queueTracker.timelineOf(periodId);
        if (known == null) {
            return eventTime(this.player.currentWindowIndex, null);
        }
        PlaybackState period = known.getPeriodByUid(periodId.periodUid, (PlaybackState) this.queueTracker.period);
        return eventTime(period.windowIndex, periodId);
    }

    /** The event time for a source event of window windowIndex and period periodId (may be null). */
    public final AnalyticsListener.EventTime eventTimeFor(int windowIndex, MediaPeriodId periodId) {
        if (periodId != null && this.queueTracker.timelineOf(periodId) != null) {
            return eventTimeFor(periodId);
        }
        return eventTime(windowIndex, periodId);
    }

    private AnalyticsListener.EventTime eventTime(int windowIndex, MediaPeriodId periodId) {
        PlaybackPlayer player = this.player;
        // An event in the player's window is at the player's position; an ad period the player is
        // not playing, or another window, is at its start.
        boolean inCurrentWindow = windowIndex == player.currentWindowIndex;
        long eventPositionMs = inCurrentWindow && (periodId == null || !periodId.isAd()) ? player.positionMs : 0;
        androidx.media3.common.Timeline timeline = androidx.media3.common.Timeline.EMPTY;
        return new AnalyticsListener.EventTime(
                SystemClock.elapsedRealtime(),
                timeline,
                windowIndex,
                periodId,
                eventPositionMs,
                timeline,
                player.currentWindowIndex,
                (MediaPeriodId) this.queueTracker.currentPeriod,
                player.positionMs,
                player.bufferedDurationMs);
    }

    @Override
    public final void onLoadStarted(int windowIndex, MediaPeriodId periodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.EventTime eventTime = eventTimeFor(windowIndex, periodId);
        sendEvent(eventTime, AnalyticsListener.EVENT_LOAD_STARTED,
                listener -> ((AnalyticsListener) listener).onLoadStarted(eventTime, loadEventInfo, mediaLoadData));
    }

    @Override
    public final void onLoadCompleted(int windowIndex, MediaPeriodId periodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.EventTime eventTime = eventTimeFor(windowIndex, periodId);
        sendEvent(eventTime, AnalyticsListener.EVENT_LOAD_COMPLETED,
                listener -> ((AnalyticsListener) listener).onLoadCompleted(eventTime, loadEventInfo, mediaLoadData));
    }

    @Override
    public final void onLoadCanceled(int windowIndex, MediaPeriodId periodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        AnalyticsListener.EventTime eventTime = eventTimeFor(windowIndex, periodId);
        sendEvent(eventTime, AnalyticsListener.EVENT_LOAD_CANCELED,
                listener -> ((AnalyticsListener) listener).onLoadCanceled(eventTime, loadEventInfo, mediaLoadData));
    }

    @Override
    public final void onLoadError(int windowIndex, MediaPeriodId periodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        AnalyticsListener.EventTime eventTime = eventTimeFor(windowIndex, periodId);
        sendEvent(eventTime, AnalyticsListener.EVENT_LOAD_ERROR,
                listener -> ((AnalyticsListener) listener).onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled));
    }

    @Override
    public final void onDownstreamFormatChanged(int windowIndex, MediaPeriodId periodId, MediaLoadData mediaLoadData) {
        AnalyticsListener.EventTime eventTime = eventTimeFor(windowIndex, periodId);
        sendEvent(eventTime, AnalyticsListener.EVENT_DOWNSTREAM_FORMAT_CHANGED,
                listener -> ((AnalyticsListener) listener).onDownstreamFormatChanged(eventTime, mediaLoadData));
    }
}
