/*
 * Pairs a Handler with the PlaybackController that owns it, plus a mutable scheduled flag.
 */
package com.quavadex.launcher;

import android.os.Handler;

public final class HandlerRef {
    public final Handler handler;
    public final PlaybackController owner;
    public boolean scheduled;
    public HandlerRef(Handler handler, PlaybackController owner) {
        this.handler = handler;
        this.owner = owner;
    }
}
