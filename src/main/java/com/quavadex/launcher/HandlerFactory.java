package com.quavadex.launcher;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory implements Clock {
    public static final HandlerFactory INSTANCE = new HandlerFactory();

    /** An asynchronous handler on looper (its messages skip sync barriers) from API 28; a plain one before. */
    public static Handler forLooper(Looper looper) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return Handler.createAsync(looper);
        }
        return new Handler(looper);
    }

    /**
     * Each call makes a new Handler on the given looper and wraps it.
     */
    @Override
    public final HandlerWrapper createHandler(Looper looper, Handler.Callback callback) {
        return new HandlerWrapper(new Handler(looper, callback));
    }
}
