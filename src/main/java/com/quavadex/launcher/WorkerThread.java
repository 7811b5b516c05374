package com.quavadex.launcher;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Background thread that waits for pending timeouts to expire and fires them.
 * It exits once no timeout is left waiting.
 */
public final class WorkerThread extends Thread {
    public WorkerThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        while (true) {
            try {
                ReentrantLock lock = DeadlineTimeout.lock;
                // The lock guards the wait and the head check. timedOut is called only after
                // unlocking, so a callback never runs under the lock.
                lock.lock();
                DeadlineTimeout timeoutNode;
                try {
                    timeoutNode = Preconditions.awaitTimeout();
                    if (timeoutNode == DeadlineTimeout.head) {
                        // Nothing left to wait for: stop the thread
                        DeadlineTimeout.head = null;
                        return;
                    }
                } finally {
                    lock.unlock();
                }
                // Null means the wait ended without an expired timeout; loop and wait again.
                if (timeoutNode != null) {
                    timeoutNode.timedOut();
                }
            } catch (InterruptedException e) {
                // Ignore
            }
        }
    }
}
