/*
 * Immutable triple of a Timeline, an int index and a long position, passed together as one value.
 */
package com.quavadex.launcher;

public final class TimelineRef {

    public final Timeline timeline;
    public final int index;
    public final long position;

    public TimelineRef(Timeline tl, int index, long position) {
        this.timeline = tl;
        this.index = index;
        this.position = position;
    }
}
