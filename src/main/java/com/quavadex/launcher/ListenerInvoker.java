package com.quavadex.launcher;

import androidx.media3.common.FlagSet;

/**
 * Called once per listener after a batch of events, with the flags of all events in the batch.
 */
public interface ListenerInvoker {
    void invoke(Object listener, FlagSet eventFlags);
}
