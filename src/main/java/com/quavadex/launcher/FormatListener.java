package com.quavadex.launcher;

/**
 * Told about format changes of the samples a SampleStreamBuffer holds.
 */
public interface FormatListener {
}
