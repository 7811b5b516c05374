package com.quavadex.launcher;

/**
 * Connection an exchange runs on; once noNewExchanges is called it takes no further requests.
 */
public final class ExchangeConnection {
    public boolean noNewExchanges;

    public synchronized void noNewExchanges() {
        this.noNewExchanges = true;
    }
}
