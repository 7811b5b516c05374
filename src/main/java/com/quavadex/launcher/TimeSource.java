/*
 * Extends SeekMap with the current position, a position lookup and a window index.
 */
package com.quavadex.launcher;

public interface TimeSource extends SeekMap {
    long getCurrentPosition();

    long getPositionAt(long j);

    int getWindowIndex();
}
