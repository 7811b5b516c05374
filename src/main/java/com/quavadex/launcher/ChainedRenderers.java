/*
 * Wraps a Renderer array as an EmptyMarker2, keeping the caller's array itself rather than a copy.
 */
package com.quavadex.launcher;

public final class ChainedRenderers implements EmptyMarker2 {
    public final Renderer[] renderers;

    public ChainedRenderers(Renderer[] renderers) {
        super();
        this.renderers = renderers;
    }
}
