package com.quavadex.launcher;

import androidx.media3.extractor.Extractor;

/**
 * Creates a fresh set of container extractors for each source that needs one.
 */
public interface ExtractorListFactory {
    Extractor[] createDecoders();
}
