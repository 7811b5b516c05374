package com.quavadex.launcher;

/**
 * How track selection overrides are applied; DEFAULT applies each override as given.
 */
public final class OverridePolicy {
    public static final OverridePolicy DEFAULT = new OverridePolicy();
}
