package com.quavadex.launcher;

import androidx.media3.extractor.ExtractorInput;

/**
 * Marker type that declares nothing beyond what ExtractorInput requires.
 */
public abstract interface ExtractorSource extends ExtractorInput {}
