package com.quavadex.launcher;

import android.os.Handler;

/**
 * Delivers callback arguments to their targets on the handler's thread.
 */
public final class CallbackDispatcher {
    public final Handler handler;

    public CallbackDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void dispatch(CallbackTarget target, Object argument) {
        this.handler.post(() -> target.onCallback(argument));
    }
}
