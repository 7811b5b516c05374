package com.quavadex.launcher;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One holder class that serves two jobs in the player engine copy (callers cast every field):
 * <ul>
 *   <li>the configuration a codec is opened with (codecInfo, mediaFormat, format, surface, crypto,
 *       codecController), read by the StreamOpener factories;</li>
 *   <li>the analytics side's tracker of the media period queue: the queued periods
 *       (periodQueue, first = playing), the playing and reading periods, the period the player is
 *       currently in (currentPeriod), and the timeline each known period belongs to.</li>
 * </ul>
 */
public final class ArtworkLoader {
    // Codec configuration.
    public Object codecInfo;
    public Object mediaFormat;
    public Object format;
    public Object surface;
    public Object crypto;
    public Object codecController;

    // Media period queue tracking.
    public Object period;
    public Object periodQueue = RatingHolder.EMPTY;
    public Object playingPeriod;
    public Object readingPeriod;
    public Object currentPeriod;
    public Map periodTimelines = new LinkedHashMap();

    /** A configuration for opening the codec named by codecInfo for format. */
    public ArtworkLoader(CodecInfo codecInfo, MediaFormat mediaFormat, TrackFormat format, Surface surface, MediaCrypto crypto, Object codecController) {
        this.codecInfo = codecInfo;
        this.mediaFormat = mediaFormat;
        this.format = format;
        this.surface = surface;
        this.crypto = crypto;
        this.codecController = codecController;
    }

    /** A period queue tracker; period is the scratch period used for lookups. */
    public ArtworkLoader(PlaybackState period) {
        this.period = period;
    }

    /**
     * The period of the queue the player is in now: the first non-ad queued period whose uid is
     * the player's current period uid, or, with an empty queue, the playing period when it
     * matches. Null when none does.
     */
    public static MediaPeriodId findCurrentPeriod(PlaybackPlayer player, RatingHolder queue, MediaPeriodId playingPeriod, PlaybackState period) {
        Timeline timeline = player.currentTimeline();
        Object playerPeriodUid = timeline.isEmpty() ? null : timeline.getUidOfPeriod(player.currentPeriodIndex);
        for (int i = 0; i < queue.size(); i++) {
            MediaPeriodId periodId = (MediaPeriodId) queue.get(i);
            if (isPlayerPeriod(periodId, playerPeriodUid)) {
                return periodId;
            }
        }
        if (queue.isEmpty() && playingPeriod != null && isPlayerPeriod(playingPeriod, playerPeriodUid)) {
            return playingPeriod;
        }
        return null;
    }

    private static boolean isPlayerPeriod(MediaPeriodId periodId, Object playerPeriodUid) {
        return periodId.periodUid.equals(playerPeriodUid) && !periodId.isAd();
    }

    /**
     * Records which timeline each tracked period belongs to: the given timeline for periods it
     * holds, the earlier one for periods it does not.
     */
    public final void updateTimelines(Timeline timeline) {
        Map updated = new LinkedHashMap();
        RatingHolder queue = (RatingHolder) this.periodQueue;
        if (queue.isEmpty()) {
            addTimeline(updated, (MediaPeriodId) this.playingPeriod, timeline);
            if (!Objects.equals(this.readingPeriod, this.playingPeriod)) {
                addTimeline(updated, (MediaPeriodId) this.readingPeriod, timeline);
            }
            if (!Objects.equals(this.currentPeriod, this.playingPeriod) && !Objects.equals(this.currentPeriod, this.readingPeriod)) {
                addTimeline(updated, (MediaPeriodId) this.currentPeriod, timeline);
            }
        } else {
            for (int i = 0; i < queue.size(); i++) {
                addTimeline(updated, (MediaPeriodId) queue.get(i), timeline);
            }
            if (!queue.contains(this.currentPeriod)) {
                addTimeline(updated, (MediaPeriodId) this.currentPeriod, timeline);
            }
        }
        this.periodTimelines = updated;
    }

    private void addTimeline(Map updated, MediaPeriodId periodId, Timeline timeline) {
        if (periodId == null) {
            return;
        }
        if (timeline.getIndexOfPeriod(periodId.periodUid) != -1) {
            updated.put(periodId, timeline);
        } else {
            Object known = this.periodTimelines.get(periodId);
            if (known != null) {
                updated.put(periodId, known);
            }
        }
    }

    /** The timeline the period is known to belong to, or null. */
    public final Timeline timelineOf(MediaPeriodId periodId) {
        return (Timeline) this.periodTimelines.get(periodId);
    }
}
