package com.quavadex.launcher;

/**
 * What audio offload supports for a format: the format itself, gapless playback and spatial audio.
 * Built by OffloadAttributesBuilder.
 */
public final class OffloadAttributes {
    public final boolean formatSupported;
    public final boolean gaplessSupported;
    public final boolean spatialSupported;

    public OffloadAttributes(OffloadAttributesBuilder builder) {
        this.formatSupported = builder.formatSupported;
        this.gaplessSupported = builder.gaplessSupported;
        this.spatialSupported = builder.spatialSupported;
    }
}
