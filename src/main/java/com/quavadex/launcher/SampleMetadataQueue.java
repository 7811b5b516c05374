package com.quavadex.launcher;

/**
 * Queue of sample metadata kept by a SampleStreamBuffer.
 */
public final class SampleMetadataQueue {
}
