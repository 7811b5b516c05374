package com.quavadex.launcher;

/**
 * Adds no methods; implementing it means implementing BaseSource.
 */
public interface SourceContract extends BaseSource {
}
