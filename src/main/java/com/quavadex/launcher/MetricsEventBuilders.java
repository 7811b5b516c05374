/*
 * Thin static helpers over the android.media.metrics builders, which exist only from API level 31,
 * so calls here must stay behind a matching version check. A caller creates a
 * TrackChangeEvent.Builder for a track type, applies each attribute through the apply methods,
 * which change the builder in place, and then builds the event itself. The class also creates
 * NetworkEvent builders and tests whether a LogSessionId is the empty session.
 */
package com.quavadex.launcher;

import android.media.metrics.LogSessionId;
import android.media.metrics.NetworkEvent;
import android.media.metrics.TrackChangeEvent;

public abstract class MetricsEventBuilders {
    public static void applyBitrate(TrackChangeEvent.Builder builder, int value) {
        builder.setBitrate(value);
    }

    public static void applyChannelCount(TrackChangeEvent.Builder builder, int value) {
        builder.setChannelCount(value);
    }

    public static void applyCodecName(TrackChangeEvent.Builder builder, String value) {
        builder.setCodecName(value);
    }

    public static void applyContainerMimeType(TrackChangeEvent.Builder builder, String value) {
        builder.setContainerMimeType(value);
    }

    public static void applyHeight(TrackChangeEvent.Builder builder, int value) {
        builder.setHeight(value);
    }

    public static void applyLanguageRegion(TrackChangeEvent.Builder builder, String value) {
        builder.setLanguageRegion(value);
    }

    public static void applySampleMimeType(TrackChangeEvent.Builder builder, String value) {
        builder.setSampleMimeType(value);
    }

    public static void applyTrackChangeReason(TrackChangeEvent.Builder builder, int value) {
        builder.setTrackChangeReason(value);
    }

    /**
     * State 0 is TrackChangeEvent.TRACK_STATE_OFF.
     */
    public static void applyTrackStateOff(TrackChangeEvent.Builder builder) {
        builder.setTrackState(0);
    }

    /**
     * State 1 is TrackChangeEvent.TRACK_STATE_ON.
     */
    public static void applyTrackStateOn(TrackChangeEvent.Builder builder) {
        builder.setTrackState(1);
    }

    public static void applyVideoFrameRate(TrackChangeEvent.Builder builder, float value) {
        builder.setVideoFrameRate(value);
    }

    public static void applyWidth(TrackChangeEvent.Builder builder, int value) {
        builder.setWidth(value);
    }

    public static NetworkEvent.Builder createNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    public static TrackChangeEvent.Builder createTrackChangeBuilder(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }

    /**
     * True only for the LOG_SESSION_ID_NONE sentinel, meaning no metrics session is attached.
     */
    public static boolean isNoLogSession(LogSessionId logSessionId) {
        return logSessionId.equals(LogSessionId.LOG_SESSION_ID_NONE);
    }
}
