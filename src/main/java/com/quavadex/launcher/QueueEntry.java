package com.quavadex.launcher;

/**
 * An entry of a QueueNode queue; entries are ordered by position.
 */
public final class QueueEntry {
    public long position;
}
