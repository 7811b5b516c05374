/*
 * Receives a list of paths together with a segment style and two float values.
 */
package com.quavadex.launcher;

import java.util.List;

public interface SegmentListener {
    public void onPathsReady(List list, SegmentStyle style, float f, float f2);
}
