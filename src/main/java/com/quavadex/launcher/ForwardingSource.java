package com.quavadex.launcher;

import java.io.IOException;

/**
 * Base of an HTTP/1 response body: reads from the exchange's source under a timeout of its own,
 * and ends the body (state 6) when done.
 */
public abstract class ForwardingSource implements Source {
    public final HttpExchange owner;
    public final TimeoutWrapper timeout;
    public boolean closed;

    public ForwardingSource(HttpExchange exchange) {
        this.owner = exchange;
        this.timeout = new TimeoutWrapper(exchange.source.timeout());
    }

    @Override
    public Timeout timeout() {
        return this.timeout;
    }

    /**
     * A read failure means the connection cannot be reused, and ends the body.
     */
    @Override
    public long read(long byteCount, Buffer2 sink) {
        try {
            return this.owner.source.read(byteCount, sink);
        } catch (RuntimeException e) {
            this.owner.connection.noNewExchanges();
            endOfInput();
            throw e;
        }
    }

    /**
     * Ends the body once: the timeout is detached from the socket's and the state becomes 6.
     */
    public final void endOfInput() {
        HttpExchange exchange = this.owner;
        if (exchange.state == 6) {
            return;
        }
        if (exchange.state != 5) {
            throw new IllegalStateException("state: " + exchange.state);
        }
        Timeout old = this.timeout.delegate;
        this.timeout.delegate = Timeout.NONE;
        old.clearDeadline();
        old.clearTimeout();
        exchange.state = 6;
    }

    @Override
    public abstract void close() throws IOException;
}
