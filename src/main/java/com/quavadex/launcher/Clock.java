package com.quavadex.launcher;

import android.os.Handler;
import android.os.Looper;

/**
 * Source of the handlers the player posts to (replaceable in tests).
 */
public interface Clock {
    HandlerWrapper createHandler(Looper looper, Handler.Callback callback);
}
