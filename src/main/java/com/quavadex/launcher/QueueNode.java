/*
 * Mutable node holding head and tail entries, a timestamp, a count and a ready flag.
 */
package com.quavadex.launcher;

public final class QueueNode {
    public QueueEntry head;
    public QueueEntry tail;
    public long timestampUs;
    public int count;
    public boolean ready;
}
