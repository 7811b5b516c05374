/*
 * Keeps a process-wide, singly linked queue of pending timeouts, guarded by one static lock and
 * headed by a sentinel node. The queue is sorted so that the soonest expiry sits right after the
 * head. scheduleTimeout inserts a node, starting a daemon watchdog thread the first time, and
 * signals the condition when the new node becomes the first real entry. cancelScheduled unlinks
 * the node again. A node may be queued only once between these two calls.
 */
package com.quavadex.launcher;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DeadlineTimeout extends Timeout {
    public static DeadlineTimeout head;
    public static final Condition condition;
    public static final ReentrantLock lock;
    /**
     * Both idle constants describe the same span: 60,000 ms equals 60,000,000,000 ns.
     */
    public static final long idleTimeoutMillis = 60000;
    public static final long idleTimeoutNanos = 60000000000L;
    public boolean inQueue;
    public DeadlineTimeout next;
    public long timeoutAt;

    static {
        ReentrantLock reentrantLock = new ReentrantLock();
        lock = reentrantLock;
        Condition newCondition = reentrantLock.newCondition();
        condition = newCondition;
    }

    public final void scheduleTimeout() {
        long j = this.timeoutNanos;
        boolean z = this.hasDeadline;
        // With neither a timeout nor a deadline, nothing is queued and inQueue stays false.
        if (j != 0 || z) {
            ReentrantLock reentrantLock = lock;
            reentrantLock.lock();
            try {
                if (!this.inQueue) {
                    this.inQueue = true;
                    if (head == null) {
                        head = new DeadlineTimeout();
                        WorkerThread workerThread = new WorkerThread("Okio Watchdog");
                        workerThread.setDaemon(true);
                        workerThread.start();
                    }
                    long nanoTime = System.nanoTime();
                    if (j != 0 && z) {
                        // The earlier of the two limits wins: a 5 s timeout with a deadline 3 s
                        // away gives timeoutAt = now + 3 s.
                        this.timeoutAt = Math.min(j, deadlineNanos() - nanoTime) + nanoTime;
                    } else if (j != 0) {
                        this.timeoutAt = j + nanoTime;
                    } else if (z) {
                        this.timeoutAt = deadlineNanos();
                    } else {
                        throw new AssertionError();
                    }
                    // Remaining times are compared as differences from nanoTime rather than as
                    // absolute values, which stays correct when nanoTime wraps around.
                    long j2 = this.timeoutAt - nanoTime;
                    DeadlineTimeout deadlineTimeout = head;
                    // Insert into the queue, which is kept sorted by remaining time
                    while (true) {
                        DeadlineTimeout deadlineTimeout2 = deadlineTimeout.next;
                        if (deadlineTimeout2 != null) {
                            // The strict less-than test places a new node after any existing nodes
                            // with the same remaining time.
                            if (j2 < deadlineTimeout2.timeoutAt - nanoTime) {
                                break;
                            }
                        } else {
                            break;
                        }
                        deadlineTimeout = deadlineTimeout2;
                    }
                    this.next = deadlineTimeout.next;
                    deadlineTimeout.next = this;
                    // Only a new earliest entry changes how long the watchdog must wait, so only
                    // then is the watchdog woken.
                    if (deadlineTimeout == head) {
                        condition.signal();
                    }
                    return;
                }
                throw new IllegalStateException("Unbalanced enter/exit");
            } finally {
                reentrantLock.unlock();
            }
        }
    }

    public void timedOut() {
    }

    public final boolean cancelScheduled() {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            if (!this.inQueue) {
                return false;
            }
            this.inQueue = false;
            DeadlineTimeout deadlineTimeout = head;
            while (deadlineTimeout != null) {
                DeadlineTimeout deadlineTimeout2 = deadlineTimeout.next;
                if (deadlineTimeout2 != this) {
                    deadlineTimeout = deadlineTimeout2;
                } else {
                    deadlineTimeout.next = this.next;
                    this.next = null;
                    return false;
                }
            }
            // True means the node was marked as queued but was no longer linked into the list.
            // Finding and unlinking the node returns false.
            return true;
        } finally {
            reentrantLock.unlock();
        }
    }
}
