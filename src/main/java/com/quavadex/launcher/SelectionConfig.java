/*
 * Holds a snapshot of the track-selection settings of a SelectionParameters builder: video size,
 * frame rate and bitrate caps, viewport, MIME type, language and role preferences, audio caps,
 * flags, disabled track types and overrides.
 */
package com.quavadex.launcher;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Track-selection settings fixed at one moment, taken from a SelectionParameters builder.
 */
public final class SelectionConfig {
    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int maxVideoFrameRate;
    public final int maxVideoBitrate;
    public final int viewportWidth;
    public final int viewportHeight;
    public final boolean viewportOrientationMayChange;
    public final RatingHolder allowedVideoMimeTypes;
    public final RatingHolder preferredTextLanguages;
    public final int maxAudioChannelCount;
    public final int maxAudioBitrate;
    public final RatingHolder preferredVideoRoles;
    public final OverridePolicy selectionOverrides;
    public final RatingHolder preferredAudioLanguages;
    public final int selectionFlags;
    public final int roleFlags;
    public final HashSet disabledTrackTypes;
    public final HashMap overrides;

    /**
     * Each field is read from the builder once, at construction; a null builder throws
     * NullPointerException.
     */
    public SelectionConfig(SelectionParameters builder) {
        this.maxVideoWidth = builder.maxVideoWidth;
        this.maxVideoHeight = builder.maxVideoHeight;
        this.maxVideoFrameRate = builder.maxVideoFrameRate;
        this.maxVideoBitrate = builder.maxVideoBitrate;
        this.viewportWidth = builder.viewportWidth;
        this.viewportHeight = builder.viewportHeight;
        this.viewportOrientationMayChange = builder.viewportOrientationMayChange;
        // The RatingHolder and OverridePolicy values are assigned as they are, so this config
        // refers to the same objects as the builder.
        this.allowedVideoMimeTypes = builder.allowedVideoMimeTypes;
        this.preferredTextLanguages = builder.preferredTextLanguages;
        this.maxAudioChannelCount = builder.maxAudioChannelCount;
        this.maxAudioBitrate = builder.maxAudioBitrate;
        this.preferredVideoRoles = builder.preferredVideoRoles;
        this.selectionOverrides = builder.selectionOverrides;
        this.preferredAudioLanguages = builder.preferredAudioLanguages;
        this.selectionFlags = builder.selectionFlags;
        this.roleFlags = builder.roleFlags;
        // The set and the map are copied, so later changes to the builder's collections do not
        // reach this config; a null collection makes the copy throw.
        this.disabledTrackTypes = new HashSet(builder.disabledTrackTypes);
        this.overrides = new HashMap(builder.overrides);
    }
}
