/*
 * Mutable set of track selection limits and preferences: size, frame rate, bitrate and channel
 * caps, viewport, preferred languages and roles, disabled track types, and per-group overrides.
 * The set methods return this so calls can be chained. copyFrom loads all eighteen fields from a
 * SelectionConfig.
 */
package com.quavadex.launcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class SelectionParameters {
    public HashSet disabledTrackTypes;
    public HashMap overrides;
    public RatingHolder preferredAudioLanguages;
    public RatingHolder preferredTextLanguages;
    public RatingHolder preferredVideoRoles;

    public RatingHolder allowedVideoMimeTypes;
    public int maxVideoBitrate;
    public int maxAudioBitrate;
    public int maxVideoWidth;
    public int maxVideoHeight;
    public int maxVideoFrameRate;

    public int viewportWidth;
    public boolean viewportOrientationMayChange;

    public int selectionFlags;
    public int viewportHeight;
    public int roleFlags;
    public int maxAudioChannelCount;
    public OverridePolicy selectionOverrides;

    /**
     * Every numeric limit starts at Integer.MAX_VALUE rather than 0. The language lists and other
     * holders start as RatingHolder.EMPTY, and the collections start empty.
     */
    public SelectionParameters() {
        this.maxVideoWidth = Integer.MAX_VALUE;
        this.maxVideoHeight = Integer.MAX_VALUE;
        this.maxVideoFrameRate = Integer.MAX_VALUE;
        this.maxVideoBitrate = Integer.MAX_VALUE;
        this.viewportWidth = Integer.MAX_VALUE;
        this.viewportHeight = Integer.MAX_VALUE;
        this.viewportOrientationMayChange = true;
        HolderMarker marker = RatingHolder.MARKER;
        this.allowedVideoMimeTypes = RatingHolder.EMPTY;
        this.preferredTextLanguages = RatingHolder.EMPTY;
        this.maxAudioChannelCount = Integer.MAX_VALUE;
        this.maxAudioBitrate = Integer.MAX_VALUE;
        this.preferredVideoRoles = RatingHolder.EMPTY;
        this.preferredAudioLanguages = RatingHolder.EMPTY;
        this.selectionFlags = 0;
        this.roleFlags = 0;
        this.overrides = new HashMap();
        this.disabledTrackTypes = new HashSet();
        this.selectionOverrides = OverridePolicy.DEFAULT;
    }

    public void clearOverridesForRenderer(int rendererIndex) {
        // Removes every override whose group type equals the argument. Removing through the
        // iterator avoids the ConcurrentModificationException that removing through the map during
        // the loop would raise.
        Iterator it = this.overrides.values().iterator();
        while (it.hasNext()) {
            if (((TrackOverride) it.next()).group.type == rendererIndex) {
                it.remove();
            }
        }
    }

    public final void copyFrom(SelectionConfig parameters) {
        // Scalar and holder fields are taken as they are, but the set and the map are copied into
        // new collections. Later edits to this object's set or map therefore do not reach the
        // source.
        this.maxVideoWidth = parameters.maxVideoWidth;
        this.maxVideoHeight = parameters.maxVideoHeight;
        this.maxVideoFrameRate = parameters.maxVideoFrameRate;
        this.maxVideoBitrate = parameters.maxVideoBitrate;
        this.viewportWidth = parameters.viewportWidth;
        this.viewportHeight = parameters.viewportHeight;
        this.viewportOrientationMayChange = parameters.viewportOrientationMayChange;
        this.allowedVideoMimeTypes = parameters.allowedVideoMimeTypes;
        this.preferredTextLanguages = parameters.preferredTextLanguages;
        this.maxAudioChannelCount = parameters.maxAudioChannelCount;
        this.maxAudioBitrate = parameters.maxAudioBitrate;
        this.preferredVideoRoles = parameters.preferredVideoRoles;
        this.selectionOverrides = parameters.selectionOverrides;
        this.preferredAudioLanguages = parameters.preferredAudioLanguages;
        this.selectionFlags = parameters.selectionFlags;
        this.roleFlags = parameters.roleFlags;
        this.disabledTrackTypes = new HashSet(parameters.disabledTrackTypes);
        this.overrides = new HashMap(parameters.overrides);
    }

    /**
     * Replaces the audio language list rather than appending to it. Each language is checked with
     * getClass, which throws NullPointerException on null, then normalized by
     * Util3.normalizeLanguage before it is added.
     */
    public SelectionParameters setPreferredAudioLanguages(String... preferredAudioLanguages) {
        BufferBuilder builder = RatingHolder.builder();
        for (String language : preferredAudioLanguages) {
            language.getClass();
            builder.add(Util3.normalizeLanguage(language));
        }
        this.preferredAudioLanguages = builder.build();
        return this;
    }

    public SelectionParameters setViewportSize(final int width, final int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
        // Resets viewportOrientationMayChange to true on every call, whatever it was before.
        this.viewportOrientationMayChange = true;
        return this;
    }

    // Leaves every field at its zero value instead of applying the defaults.
    public SelectionParameters(int noDefaults) {
    }
}
