package com.quavadex.launcher;

/**
 * Adds no methods; extending it means implementing BaseSource.
 */
public abstract class SourceContract extends BaseSource {
}
