package com.quavadex.launcher;

import java.util.List;

/**
 * Mutable field set a TrackFormat is built from. Unset ints are -1 (Integer.MIN_VALUE for
 * the PCM encoding), unset floats -1, and subsampleOffsetUs Long.MAX_VALUE (no offset).
 */
public final class FormatBuilder {
    public String id;
    public String label;
    public String language;
    public int selectionFlags;
    public int roleFlags;
    public int averageBitrate = -1;
    public int peakBitrate = -1;
    public String codecs;
    public String containerMimeType;
    public String sampleMimeType;
    public int maxInputSize = -1;
    public List initializationData;
    public long subsampleOffsetUs = Long.MAX_VALUE;
    public int width = -1;
    public int height = -1;
    public float frameRate = -1.0f;
    public int rotationDegrees;
    public float pixelWidthHeightRatio = 1.0f;
    public int channelCount = -1;
    public int sampleRate = -1;
    public int encoding = -1;
    public int encoderDelay;
    public int encoderPadding;
    public int cryptoType;
}
