package com.quavadex.launcher;

/**
 * Abstract base that implements RendererFactory but declares no members itself.
 */
public abstract class BaseHelper implements RendererFactory {
}
