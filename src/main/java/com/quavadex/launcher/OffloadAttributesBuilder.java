/*
 * Collects three offload support flags, and build passes the builder to OffloadAttributes. Gapless
 * or spatial support set without format support goes to throwIllegalState instead.
 */
package com.quavadex.launcher;

/** A builder for {@link OffloadAttributes} instances. */
public final class OffloadAttributesBuilder {
    public boolean formatSupported;
    public boolean gaplessSupported;
    public boolean spatialSupported;

    public OffloadAttributes build() {
        if (!formatSupported && (gaplessSupported || spatialSupported)) {
            MultiModeHandler.throwIllegalState("Secondary offload attribute fields are true but primary isFormatSupported is false");
            return null;
        }
        return new OffloadAttributes(this);
    }
}
