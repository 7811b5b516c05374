package com.quavadex.launcher;

import java.io.IOException;

/**
 * One call as the StorageHelper dispatcher sees it: the client whose dispatcher finishes it and
 * the failure that ended its exchanges.
 */
public final class ConnectionHandle2 {
    public final Client client;
    public IOException failure;
    public boolean noMoreExchanges;

    public ConnectionHandle2(Client client) {
        this.client = client;
    }

    /** Marks the call as done with no further exchanges; the first failure is kept and returned. */
    public synchronized IOException noMoreExchanges(IOException e) {
        this.noMoreExchanges = true;
        if (this.failure == null) {
            this.failure = e;
        }
        return this.failure;
    }

    /** The client a call belongs to; its dispatcher is a StorageHelper built in mode 1. */
    public static final class Client {
        public final StorageHelper dispatcher;

        public Client(StorageHelper dispatcher) {
            this.dispatcher = dispatcher;
        }
    }
}
