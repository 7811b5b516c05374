/*
 * Copies every setting out of a FormatBuilder into final fields and replaces a few unset markers
 * along the way. buildUpon reverses that copy, so a caller can change some fields and build a new
 * format. The round trip is not exact: bitrate is derived, not copied. Rotation, pixel ratio,
 * encoder delay and padding come back as 0 or 1 instead of -1, and null initializationData comes
 * back as an empty list.
 */
package com.quavadex.launcher;

import java.util.Collections;
import java.util.List;

/**
 * Immutable description of one media track: mime types, codecs, bitrates, video size and audio
 * layout. Built from a FormatBuilder; buildUpon copies it back for changes.
 */
public final class TrackFormat {
    public final String id;
    public final String label;
    public final String language;
    public final int selectionFlags;
    public final int roleFlags;
    public final int averageBitrate;
    public final int peakBitrate;
    /** The peak bitrate when known, else the average one. */
    public final int bitrate;
    public final String codecs;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final int maxInputSize;
    public final List initializationData;
    public final long subsampleOffsetUs;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int rotationDegrees;
    public final float pixelWidthHeightRatio;
    public final int channelCount;
    public final int sampleRate;
    public final int encoding;
    public final int encoderDelay;
    public final int encoderPadding;
    public final int cryptoType;

    public TrackFormat(FormatBuilder builder) {
        this.id = builder.id;
        this.label = builder.label;
        this.language = builder.language;
        this.selectionFlags = builder.selectionFlags;
        this.roleFlags = builder.roleFlags;
        this.averageBitrate = builder.averageBitrate;
        this.peakBitrate = builder.peakBitrate;
        // Example: peakBitrate -1 with averageBitrate 128000 gives 128000. peakBitrate 256000
        // gives 256000 whatever the average is. Both -1 gives -1.
        this.bitrate = builder.peakBitrate != -1 ? builder.peakBitrate : builder.averageBitrate;
        this.codecs = builder.codecs;
        this.containerMimeType = builder.containerMimeType;
        this.sampleMimeType = builder.sampleMimeType;
        this.maxInputSize = builder.maxInputSize;
        // Readers never see null here. A non-null list is kept as the same reference, so later
        // changes to the builder's list show through this format.
        this.initializationData = builder.initializationData == null ? Collections.emptyList() : builder.initializationData;
        this.subsampleOffsetUs = builder.subsampleOffsetUs;
        this.width = builder.width;
        this.height = builder.height;
        this.frameRate = builder.frameRate;
        // An unset rotation is 0 and an unset ratio 1.
        this.rotationDegrees = builder.rotationDegrees == -1 ? 0 : builder.rotationDegrees;
        // Only the exact value -1.0f is replaced; any other value, including 0, is kept as given.
        this.pixelWidthHeightRatio = builder.pixelWidthHeightRatio == -1.0f ? 1.0f : builder.pixelWidthHeightRatio;
        this.channelCount = builder.channelCount;
        this.sampleRate = builder.sampleRate;
        this.encoding = builder.encoding;
        // Example: an encoderDelay of -1 becomes 0, while 528 stays 528. Padding follows the same
        // rule.
        this.encoderDelay = builder.encoderDelay == -1 ? 0 : builder.encoderDelay;
        this.encoderPadding = builder.encoderPadding == -1 ? 0 : builder.encoderPadding;
        this.cryptoType = builder.cryptoType;
    }

    /**
     * Fields are copied one by one. A field added to this class and to FormatBuilder must also be
     * added to the constructor and here, or buildUpon loses it.
     */
    public final FormatBuilder buildUpon() {
        FormatBuilder builder = new FormatBuilder();
        builder.id = this.id;
        builder.label = this.label;
        builder.language = this.language;
        builder.selectionFlags = this.selectionFlags;
        builder.roleFlags = this.roleFlags;
        builder.averageBitrate = this.averageBitrate;
        builder.peakBitrate = this.peakBitrate;
        builder.codecs = this.codecs;
        builder.containerMimeType = this.containerMimeType;
        builder.sampleMimeType = this.sampleMimeType;
        builder.maxInputSize = this.maxInputSize;
        // Hands back the same list reference, so a format built from this builder shares its
        // initialization data with this one.
        builder.initializationData = this.initializationData;
        builder.subsampleOffsetUs = this.subsampleOffsetUs;
        builder.width = this.width;
        builder.height = this.height;
        builder.frameRate = this.frameRate;
        builder.rotationDegrees = this.rotationDegrees;
        builder.pixelWidthHeightRatio = this.pixelWidthHeightRatio;
        builder.channelCount = this.channelCount;
        builder.sampleRate = this.sampleRate;
        builder.encoding = this.encoding;
        builder.encoderDelay = this.encoderDelay;
        builder.encoderPadding = this.encoderPadding;
        builder.cryptoType = this.cryptoType;
        return builder;
    }

    @Override
    public final String toString() {
        // Prints the derived bitrate rather than average and peak. It leaves out roles, flags,
        // rotation and encoder values, so two different formats can print the same text.
        return "Format(" + this.id + ", " + this.label + ", " + this.containerMimeType + ", " + this.sampleMimeType + ", " + this.codecs + ", " + this.bitrate + ", " + this.language + ", [" + this.width + ", " + this.height + ", " + this.frameRate + "], [" + this.channelCount + ", " + this.sampleRate + "])";
    }
}
