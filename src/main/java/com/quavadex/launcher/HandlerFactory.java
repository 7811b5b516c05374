package com.quavadex.launcher;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory {
    public static final HandlerFactory INSTANCE = new HandlerFactory();

    /**
     * Each call makes a new Handler on the given looper and wraps it.
     */
    public final WrappedHandler createHandler(Looper looper, Handler.Callback callback) {
        return new WrappedHandler(new Handler(looper, callback));
    }
}
