package com.quavadex.launcher;

/**
 * Binds an interface to the client that carries its calls.
 */
public final class RemoteBinding {
    public final RemoteClient client;

    public RemoteBinding(RemoteClient client) {
        this.client = client;
    }
}
