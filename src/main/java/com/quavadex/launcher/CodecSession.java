/*
 * Holds one MediaCodec with the HandlerThread serving it, an EnqueueHandler, a blocking condition
 * and a slot for an error raised elsewhere. A shared static deque recycles QueuedParams objects
 * between callers. waitForIdle drops queued handler work, posts message 3 and blocks until
 * condition.opened turns true; throwPendingError rethrows on the caller's thread any exception
 * left in pendingError.
 */
package com.quavadex.launcher;

import android.media.MediaCodec;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

public final class CodecSession {
    /**
     * obtain synchronizes on this deque itself; poolLock is a separate object.
     */
    public static final ArrayDeque pool = new ArrayDeque();
    public static final Object poolLock = new Object();
    public final MediaCodec codec;
    public final HandlerThread codecThread;
    public final AtomicReference pendingError;
    public EnqueueHandler handler;
    public final BlockingCondition lock;
    public boolean running;

    public CodecSession(MediaCodec mediaCodec, HandlerThread handlerThread) {
        BlockingCondition condition = new BlockingCondition();
        this.codec = mediaCodec;
        this.codecThread = handlerThread;
        this.lock = condition;
        this.pendingError = new AtomicReference();
    }

    /**
     * Reuses the first pooled QueuedParams, or creates a new one when the pool is empty.
     */
    public static QueuedParams obtain() {
        synchronized (pool) {
            if (pool.isEmpty()) {
                return new QueuedParams();
            }
            return (QueuedParams) pool.removeFirst();
        }
    }

    public final void waitForIdle() {
        // Does nothing while running is false, so the handler is only used once the session has
        // started.
        if (this.running) {
            try {
                EnqueueHandler currentHandler = this.handler;
                currentHandler.getClass();
                // Pending messages are removed first, so message 3 is the only work left queued
                // for the handler.
                currentHandler.removeCallbacksAndMessages(null);
                BlockingCondition condition = this.lock;
                synchronized (condition) {
                    // opened is reset under the lock before the message is sent, so an earlier
                    // open cannot end this wait early.
                    condition.opened = false;
                }
                EnqueueHandler currentHandler2 = this.handler;
                currentHandler2.getClass();
                currentHandler2.obtainMessage(3).sendToTarget();
                synchronized (condition) {
                    // The loop re-checks opened after every wake-up, covering spurious wakeups.
                    while (!condition.opened) {
                        condition.wait();
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before wrapping the exception in
                // IllegalStateException.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    public final void throwPendingError() {
        // getAndSet(null) clears the slot, so each stored error is thrown at most once.
        RuntimeException runtimeException = (RuntimeException) this.pendingError.getAndSet(null);
        if (runtimeException != null) {
            throw runtimeException;
        }
    }
}
