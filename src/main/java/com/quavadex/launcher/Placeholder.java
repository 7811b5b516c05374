package com.quavadex.launcher;

/**
 * Adds no fields or methods; all its behavior comes from BaseSavedState.
 */
public final class Placeholder extends BaseSavedState {
}
