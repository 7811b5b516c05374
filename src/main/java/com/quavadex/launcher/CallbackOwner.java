package com.quavadex.launcher;

/**
 * Owner of the dispatcher its callbacks are delivered through.
 */
public final class CallbackOwner {
    public final CallbackDispatcher dispatcher;

    public CallbackOwner(CallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
