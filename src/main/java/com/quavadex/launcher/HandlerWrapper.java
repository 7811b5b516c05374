package com.quavadex.launcher;

import android.os.Handler;

import java.util.ArrayList;

/**
 * A Handler with a small pool of reusable MessageWrapper objects for the messages sent through
 * it.
 */
public final class HandlerWrapper {
    private static final ArrayList<MessageWrapper> messagePool = new ArrayList<>(50);

    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    /** Runs runnable on the handler's thread; false when the looper is exiting. */
    public final boolean post(Runnable runnable) {
        return this.handler.post(runnable);
    }

    /**
     * A wrapper from the pool, or a new one when the pool is empty. Give it back with recycle().
     */
    public static MessageWrapper obtainMessageWrapper() {
        synchronized (messagePool) {
            return messagePool.isEmpty() ? new MessageWrapper() : messagePool.remove(messagePool.size() - 1);
        }
    }

    /**
     * Returns a wrapper to the pool; the pool keeps at most 50.
     */
    public static void recycleMessageWrapper(MessageWrapper messageWrapper) {
        synchronized (messagePool) {
            if (messagePool.size() < 50) {
                messagePool.add(messageWrapper);
            }
        }
    }
}
