package com.quavadex.launcher;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the ListenerSet's message 1, posted once per flush: tells every listener that the
 * batch of events is over. A newer message 1 already queued means another batch follows, so
 * the loop stops early and that message reports it.
 */
public final class ListenerSetCallback implements Handler.Callback {
    public final ListenerSet listenerSet;

    public ListenerSetCallback(ListenerSet listenerSet) {
        this.listenerSet = listenerSet;
    }

    @Override
    public final boolean handleMessage(Message message) {
        ListenerSet set = this.listenerSet;
        for (ListenerHolder holder : set.listeners) {
            holder.iterationFinished(set.listenerInvoker);
            if (set.handler.handler.hasMessages(1)) {
                break;
            }
        }
        return true;
    }
}
