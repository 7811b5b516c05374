package com.quavadex.launcher;

import android.os.Handler;
import android.os.Looper;

/**
 * Dispatcher that runs blocks on a Handler's looper (the main thread for
 * MainDispatcherLoader.mainDispatcher). With invokeImmediately, a block started on that looper's
 * own thread runs at once instead of being posted.
 */
public final class LooperDispatcher extends BaseSelector {
    public final Handler handler;
    public final boolean invokeImmediately;

    public LooperDispatcher(Handler handler, boolean invokeImmediately) {
        this.handler = handler;
        this.invokeImmediately = invokeImmediately;
    }

    @Override
    public final void dispatch(TaskCallback context, Runnable block) {
        if (!this.handler.post(block)) {
            throw new IllegalStateException("The task was rejected, the handler underlying the dispatcher '" + this + "' was closed");
        }
    }

    @Override
    public final boolean isDispatchNeeded(TaskCallback context) {
        return !this.invokeImmediately || Looper.myLooper() != this.handler.getLooper();
    }

    @Override
    public final String toString() {
        return this.invokeImmediately ? "Dispatchers.Main.immediate" : "Dispatchers.Main";
    }
}
