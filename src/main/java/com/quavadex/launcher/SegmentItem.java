package com.quavadex.launcher;

/**
 * One side-loaded subtitle entry of a playlist item.
 */
public final class SegmentItem {
}
