/*
 * Immutable record of a single frame: its index, its timestamp and whether it is a keyframe.
 */
package com.quavadex.launcher;

public final class FrameInfo {
    public final long timestamp;
    public final boolean keyframe;
    public final int index;

    public FrameInfo(int index, long timestamp, boolean keyframe) {
        this.timestamp = timestamp;
        this.keyframe = keyframe;
        this.index = index;
    }
}
