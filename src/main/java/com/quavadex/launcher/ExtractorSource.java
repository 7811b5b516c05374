package com.quavadex.launcher;

/**
 * Marker type that declares nothing beyond what DataFeed requires.
 */
public abstract interface ExtractorSource extends DataFeed {}
