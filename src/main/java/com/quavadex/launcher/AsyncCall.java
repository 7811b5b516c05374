package com.quavadex.launcher;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A call queued on the StorageHelper dispatcher. callsPerHost is shared by all calls to the same
 * host; run does the work and then tells the dispatcher the call is finished.
 */
public final class AsyncCall implements Runnable {
    public final ConnectionHandle2 call;
    public final Callback callback;
    public final Runnable work;
    public volatile AtomicInteger callsPerHost = new AtomicInteger(0);

    public AsyncCall(ConnectionHandle2 call, Callback callback, Runnable work) {
        this.call = call;
        this.callback = callback;
        this.work = work;
    }

    @Override
    public void run() {
        try {
            this.work.run();
        } finally {
            this.call.client.dispatcher.callFinished(this);
        }
    }

    /** Told when the call could not run. */
    public interface Callback {
        void onFailure();
    }
}
