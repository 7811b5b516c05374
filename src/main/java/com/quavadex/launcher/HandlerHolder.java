package com.quavadex.launcher;

import android.os.Handler;

/**
 * Mutable holder whose handler and callback fields start null.
 */
public final class HandlerHolder {
    public Handler handler;
    public x80 callback;
}
