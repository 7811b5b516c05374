package com.quavadex.launcher;

import android.os.Message;

/**
 * Holds one Message while it is being sent; recycle() clears it and returns it to the
 * HandlerWrapper pool.
 */
public final class MessageWrapper {
    public Message message;

    public final void recycle() {
        this.message = null;
        HandlerWrapper.recycleMessageWrapper(this);
    }
}
