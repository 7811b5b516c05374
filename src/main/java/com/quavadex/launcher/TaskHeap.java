package com.quavadex.launcher;

import java.util.Arrays;

/**
 * The delayed tasks of an event loop, earliest first. timeNow is the queue's clock: it only moves
 * forward, and no task is queued before it.
 */
public final class TaskHeap extends LockedHeap {
    public long timeNow;

    public TaskHeap(long timeNow) {
        this.timeNow = timeNow;
    }

    public void add(DelayedTask2 task) {
        task.setHeap(this);
        if (elements == null) {
            elements = new DelayedTask2[4];
        } else if (size == elements.length) {
            elements = Arrays.copyOf(elements, size * 2);
        }
        int index = size++;
        elements[index] = task;
        task.heapIndex = index;
        siftUp(index);
    }
}
