/*
 * Orders delayed tasks by due nano time and moves them in and out of a shared TaskHeap.
 * scheduleTask clamps the task's time and inserts it. dispose removes it and stores a disposal
 * sentinel. Both methods lock the task before the heap, and a disposed task can no longer be
 * attached or scheduled.
 */
package com.quavadex.launcher;

/**
 * A task due at a given nano time, kept in a {@link TaskHeap} that is ordered by that time.
 */
public abstract class DelayedTask2 implements Runnable, Comparable, DisposableResource {

    /**
     * Holds the heap the task belongs to, or the disposal sentinel once dispose has run.
     */
    private volatile Object _heap;

    public long nanoTime;

    public int heapIndex;

    @Override
    public final int compareTo(Object o) {
        DelayedTask2 other = (DelayedTask2) o;
        // Uses the sign of the difference rather than comparing the values directly, so 5 against
        // 3 gives 1 and equal times give 0.
        long j = this.nanoTime - other.nanoTime;
        if (j > 0) {
            return 1;
        }
        return j >= 0 ? 0 : -1;
    }

    public final void setHeap(TaskHeap taskHeap) {
        if (this._heap != CollectTask.DISPOSED_TASK) {
            this._heap = taskHeap;
            return;
        }
        Requirements.fail("Failed requirement.");
    }

    /**
     * Adds this task to the queue. Returns 0 when scheduled, 1 when the loop has already
     * completed and 2 when this task was disposed.
     */
    public final int scheduleTask(long now, TaskHeap delayedQueue, DelayState delayed) {
        synchronized (this) {
            if (this._heap != CollectTask.DISPOSED_TASK) {
                synchronized (delayedQueue) {
                    DelayedTask2[] elements = delayedQueue.elements;
                    DelayedTask2 firstTask;
                    if (elements != null) {
                        firstTask = elements[0];
                    } else {
                        firstTask = null;
                    }
                    // Once the completed flag is set, nothing is added and the caller gets 1.
                    if (DelayState.COMPLETED_FLAG.get(delayed) == 0) {
                        if (firstTask == null) {
                            delayedQueue.timeNow = now;
                        } else {
                            long firstTime = firstTask.nanoTime;
                            // Takes the earlier of now and the first task's time, then lets
                            // timeNow only move forward. With timeNow 100, a first task at 90 and
                            // now 120, now becomes 90 and timeNow stays 100.
                            if (firstTime - now < 0) {
                                now = firstTime;
                            }
                            if (now - delayedQueue.timeNow > 0) {
                                delayedQueue.timeNow = now;
                            }
                        }
                        long j = this.nanoTime;
                        long timeNow = delayedQueue.timeNow;
                        // A task due before timeNow is moved up to it, so with timeNow 100 a task
                        // at 95 is stored at 100.
                        if (j - timeNow < 0) {
                            this.nanoTime = timeNow;
                        }
                        delayedQueue.add(this);
                        return 0;
                    }
                    return 1;
                }
            }
        }
        return 2;
    }

    @Override
    public final void dispose() {
        // Removes the task from its heap if it is in one, then stores the sentinel so that later
        // scheduleTask calls return 2 and setHeap fails.
        synchronized (this) {
            Object obj = this._heap;
            SemaphoreToken symbol = CollectTask.DISPOSED_TASK;
            if (obj == symbol) {
                return;
            }
            boolean z = obj instanceof TaskHeap;
            LockedHeap state = z ? (TaskHeap) obj : null;
            if (state != null) {
                synchronized (state) {
                    // Rechecks the field after taking the heap's lock, then removes the task at
                    // heapIndex.
                    Object current = this._heap;
                    if ((current instanceof LockedHeap ? (LockedHeap) current : null) != null) {
                        state.removeAt(this.heapIndex);
                    }
                }
            }
            this._heap = symbol;
        }
    }

    public String toString() {
        return "Delayed[nanos=" + this.nanoTime + ']';
    }
}
