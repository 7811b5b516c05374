package com.quavadex.launcher;

/**
 * How the segments handed to a SegmentListener are drawn.
 */
public final class SegmentStyle {
}
